/*
 * Shows log output in a text view, appending each message as a new line below the view's existing
 * text, from any thread.
 */
package selnobex.UDPThreadAndroid;

import android.widget.TextView;

public class Logger {

	private TextView textview;

	public Logger(TextView textview) {
		this.textview = textview;
	}

	// adds the text as a new line of the view; callable from any thread,
	// since the view itself is changed on its UI thread
	public void log(final String text) {
		textview.post(new Runnable() {
			public void run() {
				textview.append("\n" + text);
			}
		});
	}
}
