/*
 * Sends a dial command built from the input field's text on the calling thread, then posts the
 * response to the UI thread through DialStatusUpdater.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;

import sk.nornelor.btinfo.connector.AtResponse;

final class TextDialogDialStarter implements Runnable {
	final DialogTextActivity activity;
	private final ProgressDialog progressDialog;
	TextDialogDialStarter(DialogTextActivity owner, ProgressDialog dialog) {
		activity = owner;
		progressDialog = dialog;
	}

	public final void run() {
		// For input 123 the command is ATD123;.
		AtResponse atresponse = activity.service.sendCommand("ATD" + activity.inputField.getText() + ";");
		activity.runOnUiThread(new DialStatusUpdater(this, progressDialog, atresponse));
	}
}
