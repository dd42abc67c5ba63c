package sk.nornelor.btinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

final class BitmapShowRunnable implements Runnable {
	final BitmapLoadRunnable loader;
	private final ProgressDialog progressDialog;
	private final boolean errorMsg;
	private final String title;
	private final String rms;
	BitmapShowRunnable(BitmapLoadRunnable owner, ProgressDialog dialog, boolean flag, String titleText, String message) {
		loader = owner;
		progressDialog = dialog;
		errorMsg = flag;
		title = titleText;
		rms = message;
	}

	/**
	 * Runs on the UI thread. It dismisses the progress dialog first, then shows the error or opens
	 * the image screen.
	 */
	public final void run() {
		progressDialog.dismiss();
		if (errorMsg) loader.activity.showErrorMessage(title, rms);
		else {
			try {
				loader.activity.startActivity(new Intent(loader.activity, ResultImageActivity.class));
			}
			catch(Exception e1) {
				// A failure to start the image screen is only logged, never shown.
				BtInfoUtils.logDebug(Log.getStackTraceString(e1));
			}
		}
	}
}
