/*
 * Runs on the UI thread after a bitmap load. It closes the progress dialog, then either shows the
 * failure message under the given title or opens ResultImageActivity to display the decoded image.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

final class BitmapShowRunnable implements Runnable {
	final BitmapLoadRunnable loader;
	private final ProgressDialog progressDialog;
	private final boolean failed;
	private final String title;
	private final String message;
	BitmapShowRunnable(BitmapLoadRunnable owner, ProgressDialog dialog, boolean failed, String titleText, String message) {
		loader = owner;
		progressDialog = dialog;
		this.failed = failed;
		title = titleText;
		this.message = message;
	}

	public final void run() {
		progressDialog.dismiss();
		if (failed) loader.activity.showErrorMessage(title, message);
		else {
			try {
				loader.activity.startActivity(new Intent(loader.activity, ResultImageActivity.class));
			}
			catch(Exception e1) {
				// A failed launch is only logged, and the progress dialog is already gone.
				BtInfoUtils.logDebug(Log.getStackTraceString(e1));
			}
		}
	}
}
