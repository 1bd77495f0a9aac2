/*
 * Runnable that blocks on a shared UDP socket, logs each datagram as UTF-8 text, and loops until a
 * stop marker arrives or the socket is closed.
 */
package selnobex.UDPThreadAndroid;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class rcvThread implements Runnable {
	private final int sizeBuf = 32;
	final char magic1 = 0x7d;
	final char magic2 = 0x7b;

	private DatagramSocket socket;
	private Logger logger;
	private int flag;

	public rcvThread (DatagramSocket socket, Logger logger) {
		this.logger = logger;
		flag = 1;
		this.socket = socket;
	}

	@Override
	public void run() {
	      while (flag == 1) {
	         // Datagrams longer than 32 bytes are cut to the buffer's length. A new zeroed buffer
	         // on each pass means a one-byte packet cannot match the marker through bytes left
	         // over from an earlier packet.
	         byte[] message = new byte[sizeBuf];
	         try {
	            //set up a packet
               DatagramPacket receivePacket = new DatagramPacket(message, message.length);

	            //receive data through the socket
	            socket.receive(receivePacket);
				int messageSize = receivePacket.getLength();

	            String data = new String(message, 0, messageSize, "UTF-8");
					// the stop marker ends the loop
					if (message[0] == magic1 && message[1] == magic2) {			
						flag = 0;
					}
					logger.log(data);
	         } catch (IOException e) {
					e.printStackTrace();
					// Closing the socket from another thread makes receive throw, and this check
					// turns that into loop exit; other I/O errors just retry.
					if (socket.isClosed()) {
						flag = 0;
					}
	         }
	      } // while
	      logger.log("RUN LOOP EXITED");
    } // end run()		
}
