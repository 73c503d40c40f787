/*
 * Offers the export file from the app's files directory to browsers on the local network while
 * this screen is in front. onResume opens a listening socket, shows the address built from the
 * Wi-Fi IP and starts a thread that answers each connection with serveFile. onPause closes the
 * socket, which ends that thread.
 */
package com.milavia.mobilealerts1.sensor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.helper.RMDbgLog;

/**
 * Serves the export file written by RMSensorExportViewControllerFrag (weatherstation_export.csv) over
 * HTTP on this device's Wi-Fi address, so a browser on the LAN can fetch it while the screen is shown.
 */
public class RMExportWebserverViewController extends Activity {

	/**
	 * This is a fixed port; if another socket already holds it, onResume shows the error text and
	 * serves nothing.
	 */
	static final int SERVER_PORT = 8080;

	ServerSocket serverSocket;
	TextView labelInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		labelInfo = new TextView(this);
		labelInfo.setPadding(20, 20, 20, 20);
		setContentView(labelInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final File file = new File(getFilesDir(), "weatherstation_export.csv");
		try {
			serverSocket = new ServerSocket(SERVER_PORT);
		} catch (IOException e) {
			RMDbgLog.e("RMERROR", "RMExportWebserverViewController: " + e.toString());
			labelInfo.setText(e.getMessage());
			return;
		}
		// The IP comes as an int with the first octet in the lowest byte, so 0x0100A8C0 is printed
		// as 192.168.0.1.
		int ip = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
		String url = String.format("http://%d.%d.%d.%d:%d/%s", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff,
				serverSocket.getLocalPort(), file.getName());
		labelInfo.setText(getString(R.string.EXPORT_40) + "\n\n" + url);

		// The thread keeps its own reference, so it loops on the socket of this resume even if a
		// later onResume replaces the field.
		final ServerSocket socket = serverSocket;
		new Thread(new Runnable() {
			public void run() {
				// After onPause closes the socket, the blocked accept throws, the error is logged,
				// and this condition then stops the thread.
				while (!socket.isClosed()) {
					try (Socket client = socket.accept()) {
						serveFile(client, file);
					} catch (IOException e) {
						RMDbgLog.i("RMINFO", "RMExportWebserverViewController: " + e.toString());
					}
				}
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (serverSocket != null) serverSocket.close();
		} catch (IOException e) {
			RMDbgLog.e("RMERROR", "RMExportWebserverViewController: " + e.toString());
		}
	}

	// every request gets the export file, whatever its path
	void serveFile(Socket client, File file) throws IOException {
		// Only one read of up to 4096 bytes is taken and thrown away before the answer starts.
		client.getInputStream().read(new byte[4096]);
		OutputStream out = client.getOutputStream();
		// Content-Length is the file size at this moment, and the body is then copied in 8 KB
		// chunks until the stream ends.
		String header = "HTTP/1.0 200 OK\r\nContent-Type: text/csv\r\nContent-Length: " + file.length()
				+ "\r\nContent-Disposition: attachment; filename=\"" + file.getName() + "\"\r\n\r\n";
		out.write(header.getBytes("US-ASCII"));
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
		}
		out.flush();
	}
}
