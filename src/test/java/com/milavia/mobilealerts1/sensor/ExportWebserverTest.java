/*
 * Builds a virtual device from four added sensors and an empty slot, then goes from its start
 * screen through history and export to the webserver button. The export screen writes a CSV file
 * and starts a webserver activity by intent. The test starts that activity itself and fetches the
 * file over HTTP from the activity's server socket on the loopback address. It then compares the
 * bytes and checks that pausing the activity closes the socket.
 */
package com.milavia.mobilealerts1.sensor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.RMStatusBar;
import com.milavia.mobilealerts1.TestApp;
import com.milavia.mobilealerts1.TestCloud;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceHistoryViewControllerFrag;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceStartViewControllerFrag;
import com.milavia.mobilealerts1.virtualdevice.RMVirtualDeviceTabBarController;

@RunWith(RobolectricTestRunner.class)
public class ExportWebserverTest extends TestApp {

	/** Virtual device history, Export, the webserver button: the started screen serves the CSV file it wrote. */
	@Test
	public void webserverServesTheExportFile() throws Exception {
		String[] members = {"031234567890", "081234567890", "0B1234567890", "03123456789A"};
		for (String id : members) addSensor(id, "");
		// The members are joined with ';', with an empty field between the third and fourth, so
		// the list has five slots.
		addSensor("FF0000000001", String.join(";", members[0], members[1], members[2], "", members[3]));
		launch();
		tapRow("FF0000000001");
		RMVirtualDeviceStartViewControllerFrag vd = screen(RMVirtualDeviceStartViewControllerFrag.class);
		// History is opened only after the outdoor temperature, rain and wind loads have all
		// finished.
		TestCloud.waitFor(() -> vd.markerLoadedTempOutdoor == 2 && vd.markerLoadedRain == 2 && vd.markerLoadedWind == 2);
		click(TestApp.<RMVirtualDeviceTabBarController>get(vd, "footer").layoutHistory);
		click(TestApp.<RMStatusBar>get(screen(RMVirtualDeviceHistoryViewControllerFrag.class), "statusBar").rightButton2);
		click(screen(RMSensorExportViewControllerFrag.class).buttonWebserver);
		// Advances the main looper's clock by one second and runs whatever falls due, so the file
		// is written and the activity started before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Robolectric records started activities instead of launching them, so the test takes the
		// intent and builds the activity with setup(), which runs create, start and resume.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RMExportWebserverViewController.class.getName(), intent.getComponent().getClassName());
		ActivityController<RMExportWebserverViewController> server = Robolectric.buildActivity(RMExportWebserverViewController.class, intent).setup();
		// Read before the request, so the served body can be compared byte for byte; it must
		// contain the EXPORT_15 string.
		byte[] file = Files.readAllBytes(new File(app.getFilesDir(), "weatherstation_export.csv").toPath());
		assertTrue(new String(file, "UTF-8").contains(app.getString(R.string.EXPORT_15)));

		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.get().serverSocket.getLocalPort() + "/weatherstation_export.csv").openConnection();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// An error status would make getInputStream throw, so the body is read first and the
		// status is checked afterwards.
		try (InputStream in = http.getInputStream()) {
			in.transferTo(body);
		}
		assertEquals(200, http.getResponseCode());
		assertArrayEquals(file, body.toByteArray());
		// Pausing the activity must close its server socket.
		server.pause();
		assertTrue(server.get().serverSocket.isClosed());
	}
}
