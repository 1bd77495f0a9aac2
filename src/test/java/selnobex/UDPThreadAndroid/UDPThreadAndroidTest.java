/*
 * Drives the UDPThreadAndroid activity under Robolectric against a local UDP echo process that is
 * started once for the whole class. Each test launches the activity, clicks buttons by id and
 * reads the log view. Log lines arrive as posts to the main looper, so every check goes through
 * waitFor, which idles that looper and polls.
 */
package selnobex.UDPThreadAndroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.*;

import java.io.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class UDPThreadAndroidTest {

	private static Process echoServer;
	private UDPThreadAndroid activity;

	@BeforeClass
	public static void startEchoServer() throws Exception {
		echoServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/EchoServer.java").start();
		// Blocks until the server prints its listening line, so no test sends before the socket is
		// bound.
		new BufferedReader(new InputStreamReader(echoServer.getInputStream())).readLine();
	}

	@AfterClass
	public static void stopEchoServer() {
		echoServer.destroy();
	}

	// starts the app as the launcher does
	private void launch(String server) {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("selnobex.UDPThreadAndroid");
		activity = Robolectric.buildActivity(UDPThreadAndroid.class, intent.putExtra("server", server)).setup().get();
	}

	private String text(int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	// polls the log, running what was posted to the UI thread, until the line shows
	private List<String> waitFor(String line) throws InterruptedException {
		// 100 rounds with 50 ms sleeps give a line about five seconds to show before the test
		// fails.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<String> log = Arrays.asList(text(R.id.textView1).split("\n"));
			if (log.contains(line)) return log;
			Thread.sleep(50);
		}
		fail("not logged: " + line + " in " + text(R.id.textView1));
		// Never reached, since fail throws; it only satisfies the return type.
		return null;
	}

	@Test
	public void opensWithItsScreen() {
		launch("127.0.0.1");
		assertEquals("UDPThreadAndroid", text(R.id.textView1));
		assertTrue(activity.findViewById(R.id.editText1) instanceof EditText);
		assertEquals("Connect", text(R.id.button1));
		assertEquals("Close", text(R.id.button2));
		assertEquals("Send", text(R.id.button3));
	}

	@Test
	public void connectStartsTheReceiveThread() throws Exception {
		launch("127.0.0.1");
		click(R.id.button1);
		// The whole list must match, so both lines must follow the title in this order with
		// nothing else logged.
		assertEquals(Arrays.asList("UDPThreadAndroid", "Connected", "rcvThread started"), waitFor("rcvThread started"));
	}

	@Test
	public void connectToAnUnknownServerFails() throws Exception {
		launch("no.such.host.invalid");
		click(R.id.button1);
		assertEquals(Arrays.asList("UDPThreadAndroid", "fail connect"), waitFor("fail connect"));
	}

	@Test
	public void sentMessagesComeBackCutTo32Bytes() throws Exception {
		launch("127.0.0.1");
		click(R.id.button3);
		// Sending before Connect is expected to log "send fail" rather than throw.
		waitFor("send fail");
		click(R.id.button1);
		String[] messages = {"hello", "0123456789abcdefghijklmnopqrstuvwxyz"};
		for (String message : messages) {
			((EditText)activity.findViewById(R.id.editText1)).setText(message);
			click(R.id.button3);
			waitFor("SEND: " + message);
		}
		waitFor("hello");
		// The 36-character message is expected back as its first 32 characters, so its full text
		// may appear only inside the "SEND:" line, never as a line of its own.
		assertFalse(waitFor("0123456789abcdefghijklmnopqrstuv").contains(messages[1]));
	}

	@Test
	public void closeSendsTheStopMarkerAndEndsTheReceiveLoop() throws Exception {
		launch("127.0.0.1");
		click(R.id.button2);
		// Closing before any connect is expected to log "fail close".
		waitFor("fail close");
		click(R.id.button1);
		click(R.id.button2);
		List<String> log = waitFor("RUN LOOP EXITED");
		// The "}{" line is the stop marker returned by the echo server, after which the receive
		// loop is expected to exit.
		assertTrue(log.contains("}{") && log.contains("closed"));
	}
}
