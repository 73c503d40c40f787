// Part of the plain stand-in for the LAN gateway device (test support, not app code).
// The app's search binds `new DatagramSocket(8003)` on all addresses without SO_REUSEADDR, so on one
// machine nothing else could bind port 8003 beside it. GatewayStandIn installs this implementation
// as the JVM's DatagramSocketImplFactory: every DatagramSocket made afterwards is an ordinary UDP
// socket (a DatagramChannel) that sets SO_REUSEADDR before it binds, so the app and the stand-in can
// both hold port 8003, as two hosts on a LAN would.
package standin.gateway;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.DatagramSocketImpl;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.DatagramChannel;

class SharedPortDatagramSocketImpl extends DatagramSocketImpl {

	private DatagramSocket socket;

	@Override
	protected void create() throws SocketException {
		try {
			socket = DatagramChannel.open().socket();
			// SO_REUSEADDR is on from creation here, whereas a default DatagramSocket starts with
			// it off.
			socket.setReuseAddress(true);
		} catch (IOException e) {
			throw new SocketException(e.getMessage());
		}
	}

	@Override
	protected void bind(int lport, InetAddress laddr) throws SocketException {
		socket.bind(new InetSocketAddress(laddr, lport));
		localPort = socket.getLocalPort();
	}

	@Override
	protected void send(DatagramPacket p) throws IOException {
		socket.send(p);
	}

	@Override
	protected void receive(DatagramPacket p) throws IOException {
		socket.receive(p);
	}

	@Override
	protected int peek(InetAddress i) throws IOException {
		// Peeking always fails here, while the JDK's default implementation supports both peek and
		// peekData.
		throw new SocketException("peek not supported");
	}

	@Override
	protected int peekData(DatagramPacket p) throws IOException {
		throw new SocketException("peek not supported");
	}

	@Override
	protected void close() {
		socket.close();
	}

	@Override
	public void setOption(int optID, Object value) throws SocketException {
		switch (optID) {
		case SO_TIMEOUT: socket.setSoTimeout((Integer) value); break;
		case SO_BROADCAST: socket.setBroadcast((Boolean) value); break;
		case SO_REUSEADDR: socket.setReuseAddress((Boolean) value); break;
		case SO_SNDBUF: socket.setSendBufferSize((Integer) value); break;
		case SO_RCVBUF: socket.setReceiveBufferSize((Integer) value); break;
		case IP_TOS: socket.setTrafficClass((Integer) value); break;
		// Any option beyond these six throws, whereas the default implementation also handles the
		// multicast options.
		default: throw new SocketException("option " + optID + " not supported");
		}
	}

	@Override
	public Object getOption(int optID) throws SocketException {
		switch (optID) {
		case SO_TIMEOUT: return socket.getSoTimeout();
		case SO_BROADCAST: return socket.getBroadcast();
		case SO_REUSEADDR: return socket.getReuseAddress();
		case SO_SNDBUF: return socket.getSendBufferSize();
		case SO_RCVBUF: return socket.getReceiveBufferSize();
		case IP_TOS: return socket.getTrafficClass();
		case SO_BINDADDR: return socket.getLocalAddress();
		default: throw new SocketException("option " + optID + " not supported");
		}
	}

	@Override
	protected void setTTL(byte ttl) throws IOException {
		// Every multicast call throws here, while the default implementation supports TTL and
		// group membership.
		throw new SocketException("multicast not supported");
	}

	@Override
	protected byte getTTL() throws IOException {
		throw new SocketException("multicast not supported");
	}

	@Override
	protected void setTimeToLive(int ttl) throws IOException {
		throw new SocketException("multicast not supported");
	}

	@Override
	protected int getTimeToLive() throws IOException {
		throw new SocketException("multicast not supported");
	}

	@Override
	protected void join(InetAddress inetaddr) throws IOException {
		throw new SocketException("multicast not supported");
	}

	@Override
	protected void leave(InetAddress inetaddr) throws IOException {
		throw new SocketException("multicast not supported");
	}

	@Override
	protected void joinGroup(SocketAddress mcastaddr, NetworkInterface netIf) throws IOException {
		throw new SocketException("multicast not supported");
	}

	@Override
	protected void leaveGroup(SocketAddress mcastaddr, NetworkInterface netIf) throws IOException {
		throw new SocketException("multicast not supported");
	}
}
