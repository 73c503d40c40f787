// Plain stand-in for the LAN gateway device (test support, not app code). It answers the
// configurator's UDP search on port 8003 with one 186-byte reply per gateway in its configuration
// file, takes set-config (00 04) and reboot (00 05) packets addressed to a gateway's MAC, and answers
// later searches with the values set. It listens on the loopback network's broadcast address, so the
// app reaches it when WifiManager's DHCP info gives the loopback address and netmask; replies go to
// the sender's address and port (the app's search socket, port 8003).
package standin.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayStandIn {

	static final int PORT = 8003;
	static final int REPLY_LEN = 186;
	static final int SET_LEN = 181;
	static final int CMD_LEN = 10;

	private final List<byte[]> replies = new ArrayList<>();
	private final Map<String, Integer> reboots = new HashMap<>();
	private final DatagramSocket socket;
	private final DatagramSocket sender;
	private final Thread thread;
	private volatile boolean running = true;

	private GatewayStandIn(File configFile) throws IOException {
		try {
			JSONArray gateways = new JSONObject(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8)).getJSONArray("gateways");
			for (int i = 0; i < gateways.length(); i++) {
				replies.add(reply(gateways.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new IOException(configFile + ": " + e.getMessage(), e);
		}
		try {
			DatagramSocket.setDatagramSocketImplFactory(SharedPortDatagramSocketImpl::new);
		} catch (SocketException alreadySet) {
		}
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.setSoTimeout(100);
		socket.bind(new InetSocketAddress(loopbackBroadcast(), PORT));
		sender = new DatagramSocket();
		thread = new Thread(this::serve, "gateway-standin");
		thread.start();
	}

	public static GatewayStandIn start(File configFile) throws IOException {
		return new GatewayStandIn(configFile);
	}

	public void stop() {
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		socket.close();
		sender.close();
	}

	/** The address and port the stand-in listens on. */
	public InetSocketAddress address() {
		return (InetSocketAddress) socket.getLocalSocketAddress();
	}

	/** How many reboot packets reached the gateway with this MAC ("02:12:34:56:78:01"). */
	public synchronized int reboots(String mac) {
		return reboots.getOrDefault(mac.toUpperCase(), 0);
	}

	public static void main(String[] args) throws Exception {
		GatewayStandIn g = start(new File(args.length > 0 ? args[0] : "stubs/gateway/gateways.json"));
		System.out.println("Gateway stand-in listening on " + g.address());
		Runtime.getRuntime().addShutdownHook(new Thread(g::stop));
		g.thread.join();
	}

	private void serve() {
		byte[] buf = new byte[4096];
		while (running) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
				handle(Arrays.copyOf(p.getData(), p.getLength()), p);
			} catch (SocketTimeoutException e) {
			} catch (IOException e) {
				if (running) System.out.println("Gateway stand-in: " + e.getMessage());
			}
		}
	}

	private synchronized void handle(byte[] d, DatagramPacket from) throws IOException {
		if (d.length < CMD_LEN || d[0] != 0) return;
		int len = ((d[8] & 0xFF) << 8) | (d[9] & 0xFF);
		if (d[1] == 0x01) {
			for (byte[] r : replies) {
				sender.send(new DatagramPacket(r, r.length, from.getSocketAddress()));
			}
			return;
		}
		byte[] r = byMac(d);
		if (r == null || len != d.length) return;
		if (d[1] == 0x04 && len == SET_LEN) {
			// The set-config layout is the reply's from dhcp on, 5 bytes earlier (no actual IP).
			System.arraycopy(d, 10, r, 15, SET_LEN - 10);
			System.out.println("Gateway stand-in: new configuration for " + mac(r));
		} else if (d[1] == 0x05 && len == CMD_LEN) {
			reboots.merge(mac(r), 1, Integer::sum);
			System.out.println("Gateway stand-in: reboot " + mac(r));
		}
	}

	private byte[] byMac(byte[] d) {
		for (byte[] r : replies) {
			if (Arrays.equals(r, 2, 8, d, 2, 8)) return r;
		}
		return null;
	}

	private static String mac(byte[] r) {
		return String.format("%02X:%02X:%02X:%02X:%02X:%02X", r[2], r[3], r[4], r[5], r[6], r[7]);
	}

	private static byte[] reply(JSONObject g) throws IOException, JSONException {
		byte[] r = new byte[REPLY_LEN];
		r[1] = 0x03;
		String[] mac = g.getString("mac").split(":");
		for (int i = 0; i < 6; i++) r[2 + i] = (byte) Integer.parseInt(mac[i], 16);
		r[8] = (byte) (REPLY_LEN >> 8);
		r[9] = (byte) REPLY_LEN;
		put(r, 11, InetAddress.getByName(g.getString("actual_ip")).getAddress());
		r[15] = (byte) (g.getBoolean("dhcp") ? 1 : 0);
		put(r, 16, InetAddress.getByName(g.getString("ip")).getAddress());
		put(r, 20, InetAddress.getByName(g.getString("netmask")).getAddress());
		put(r, 24, InetAddress.getByName(g.getString("gateway")).getAddress());
		put(r, 28, text(g.getString("name"), 21));
		put(r, 49, text(g.getString("data_server"), 65));
		r[114] = (byte) (g.getBoolean("proxy") ? 1 : 0);
		put(r, 115, text(g.getString("proxy_server"), 65));
		int port = g.getInt("proxy_port");
		r[180] = (byte) (port >> 8);
		r[181] = (byte) port;
		put(r, 182, InetAddress.getByName(g.getString("dns")).getAddress());
		return r;
	}

	// NUL-terminated within size bytes.
	private static byte[] text(String s, int size) {
		return Arrays.copyOf(s.getBytes(StandardCharsets.ISO_8859_1), Math.min(s.length(), size - 1));
	}

	private static void put(byte[] r, int at, byte[] v) {
		System.arraycopy(v, 0, r, at, v.length);
	}

	// Broadcast address of the loopback network (127.255.255.255 for 127.0.0.1/8).
	private static InetAddress loopbackBroadcast() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		int prefix = 8;
		for (InterfaceAddress ia : NetworkInterface.getByInetAddress(lo).getInterfaceAddresses()) {
			if (ia.getAddress().equals(lo)) prefix = ia.getNetworkPrefixLength();
		}
		byte[] a = lo.getAddress();
		for (int bit = prefix; bit < 32; bit++) a[bit / 8] |= (byte) (0x80 >> (bit % 8));
		return InetAddress.getByAddress(a);
	}
}
