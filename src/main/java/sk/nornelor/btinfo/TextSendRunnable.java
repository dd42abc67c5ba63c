/*
 * Sends the stored text to the device one command per character, ignoring every response, then
 * posts TextSendFinisher to the UI thread.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;

final class TextSendRunnable implements Runnable {
	final DialogTextActivity activity;
	private final String text;
	private final ProgressDialog progressDialog;
	TextSendRunnable(DialogTextActivity owner, String s, ProgressDialog dialog) {
		activity = owner;
		text = s;
		progressDialog = dialog;
	}

	public final void run() {
		for(int i=0; i<text.length(); i++) {
			// Each character goes as its numeric code, so "Hi" becomes AT*EKSE=72 then
			// AT*EKSE=105.
			activity.service.sendCommand("AT*EKSE=" + (int)text.charAt(i)); 
		}
		activity.runOnUiThread(new TextSendFinisher(this, progressDialog));
	}
}
