/*
 * Activity that opens a UDP socket, sends the text field's contents to a fixed host and port, and
 * sends a stop marker before closing the socket, while an rcvThread runnable logs datagrams that
 * arrive on the same socket. The first button must run before the others, since it resolves
 * serverAddress and creates the socket that sending, the marker and the receiver all share; the
 * second and third buttons do their network work on new threads.
 */
package selnobex.UDPThreadAndroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPThreadAndroid extends Activity implements View.OnClickListener {

	private String server = "192.168.0.2";
	private int port = 8000;
	private InetAddress serverAddress;
	private Button button1;
	private Button button2;
	private Button button3;
	private TextView textview1;
	private EditText edittext1;
	private Thread rcvThread;
	private DatagramSocket socket;
	public Logger logger;
	int flag;
	final char magic1 = 0x7d;
	final char magic2 = 0x7b;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent extra named server replaces the default host, which is resolved only when the
		// first button is pressed.
		if (getIntent().hasExtra("server")) server = getIntent().getStringExtra("server");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		textview1 = findViewById(R.id.textView1);
		textview1.setText("UDPThreadAndroid");

		button1 = findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = findViewById(R.id.button2);
		button2.setOnClickListener(this);
		button3 = findViewById(R.id.button3);
		button3.setOnClickListener(this);
		edittext1 = findViewById(R.id.editText1);
		logger = new Logger(textview1);

	}
	
	@Override
	public void onClick(View v) {
		if (v == button1) {
			try {
				serverAddress = InetAddress.getByName(server);
	            // Closing an earlier socket makes its receive thread's blocked receive fail, so
	            // that thread sees the closed socket and ends before a new one takes its place.
	            if (socket != null) socket.close();
	            socket = new DatagramSocket();
				logger.log("Connected");
				
				rcvThread = new Thread (new rcvThread(socket, logger));
				rcvThread.start();
				logger.log("rcvThread started");
	            //socket initialized
	         } catch (Exception ex2) {
	        	 logger.log("fail connect");
	         }
		}

		if (v == button2) {
			new Thread(new Runnable() { public void run() {
			// The marker is sent before the close because sending needs the open socket; the close
			// that follows also ends the receive loop through its exception path.
			exitFromRunLoop();
			try {
				socket.close();
				socket = null;
				logger.log("closed");
	         } catch (Exception ex2) {
	        	 logger.log("fail close");
	         }
			}}).start();
		}
		if (v == button3) {
			new Thread(new Runnable() { public void run() {
			try {
	            //get input from edittext and send it
	            byte[] message = edittext1.getText().toString().getBytes("UTF8");
	            int messageSize = message.length;
	            // If the first button has not run yet, socket and serverAddress are null; the
	            // exception that follows is caught and logged as a send failure.
	            DatagramPacket sendPacket = new DatagramPacket(message, messageSize, serverAddress, port);
	            socket.send(sendPacket);
				logger.log("SEND: " + edittext1.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				logger.log("send fail");
			}	        			
			}}).start();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (socket != null) socket.close();
		super.onDestroy();
	}

	// sends the stop marker that makes the receive loop end
	void exitFromRunLoop() {
		try {
			byte[] message = {magic1, magic2};
			// The marker goes to the server, so the receive loop stops on it only when a datagram
			// starting with these two bytes arrives back on this socket.
			DatagramPacket sendPacket = new DatagramPacket(message, message.length, serverAddress, port);
	        socket.send(sendPacket);
			logger.log(new String(message, 0, message.length, "UTF8"));
		} catch (Exception e) {
			logger.log("send fail");
			e.printStackTrace();
		}			
	}
	
} // UDPThreadAndroid
