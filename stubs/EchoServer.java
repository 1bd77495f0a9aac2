// Stand-in for the app's server, which can't be had here: listens for UDP on port 8000 of this
// machine and sends each datagram it receives back to its sender, unchanged, until it is stopped.
// Run: java stubs/EchoServer.java
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class EchoServer {

	public static void main(String[] args) throws Exception {
		DatagramSocket socket = new DatagramSocket(8000);
		System.out.println("EchoServer listening on UDP port 8000");
		byte[] buffer = new byte[65535];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			socket.send(packet);
		}
	}
}
