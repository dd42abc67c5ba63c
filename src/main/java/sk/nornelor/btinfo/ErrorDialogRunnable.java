/*
 * Turns any object and a title into a cancelable alert with one close button, and shows it on
 * whatever thread runs it, which must be the UI thread.
 */
package sk.nornelor.btinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

/**
 * The error dialog that Navigation.showErrorDialog posts to the UI thread. The message is an
 * exception's text, a result code or any other object as text.
 */
final class ErrorDialogRunnable implements Runnable {
	final Activity activity;
	private final Object error;
	private final String title;

	ErrorDialogRunnable(Activity owner, Object obj, String s) {
		activity = owner;
		error = obj;
		title = s;
	}

	public final void run() {
		// String.valueOf gives the text null for a null error; an exception with a null message
		// keeps its toString text instead of an empty body.
		String message = String.valueOf(error);
		if (error instanceof Exception && ((Exception) error).getMessage() != null)
			message = ((Exception) error).getMessage();
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// A button without a listener just closes the dialog.
		dialog.setButton(Navigation.getStringRes(activity, R.string.btn_close), (android.content.DialogInterface.OnClickListener) null);
		// A failure to show is only logged, so this posted runnable never throws into the UI
		// thread's loop.
		try {
			dialog.show();
		} catch (Exception e) {
			BtInfoUtils.logDebug(Log.getStackTraceString(e));
		}
	}
}
