/*
 * Runs on the UI thread after text sending. It closes the progress dialog, reports RESULT_OK to
 * the caller and finishes the text dialog activity.
 */
package sk.nornelor.btinfo;

import android.app.Activity;
import android.app.ProgressDialog;

final class TextSendFinisher implements Runnable {
	final TextSendRunnable sender;
	private final ProgressDialog progressDialog;
	TextSendFinisher(TextSendRunnable owner, ProgressDialog dialog) {
		sender = owner;
		progressDialog = dialog;
	}

	public final void run() {
		progressDialog.dismiss();
		// The optional action runs after finish has been requested.
		sender.activity.setResult(Activity.RESULT_OK);
		sender.activity.finish();
		// Skipped when no callback was set.
		if (sender.activity.callback != null) sender.activity.callback.onAction();
	}
}
