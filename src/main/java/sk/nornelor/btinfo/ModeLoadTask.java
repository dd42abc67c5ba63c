/*
 * Runs on a worker thread: loadMode does the blocking reads and fills the pending fields, then an
 * ActivityStarter is posted so the screen starts on the UI thread. Any exception is logged and
 * shown under the mode's title.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;
import android.util.Log;

/**
 * Reads a mode's data off the UI thread, then opens its screen on the UI thread. A failure is
 * shown under the mode's title. The wait dialog is dismissed either way.
 */
final class ModeLoadTask implements Runnable {
	final ListActivity activity;
	private final ActivityMode mode;
	private final String title;
	private final ProgressDialog progressDialog;

	ModeLoadTask(ListActivity owner, ActivityMode mode, String title, ProgressDialog dialog) {
		activity = owner;
		this.mode = mode;
		this.title = title;
		progressDialog = dialog;
	}

	public final void run() {
		try {
			Class screen = activity.loadMode(mode);
			// Only the start is posted; loadMode has already filled the static pending data, so
			// that data exists before the screen reads it.
			activity.runOnUiThread(new ActivityStarter(activity, screen));
		} catch (Exception e) {
			BtInfoUtils.logDebug(Log.getStackTraceString(e));
			activity.showErrorMessage(title, e);
		}
		// Outside the try, so the wait dialog closes after success and after failure alike.
		progressDialog.dismiss();
	}
}
