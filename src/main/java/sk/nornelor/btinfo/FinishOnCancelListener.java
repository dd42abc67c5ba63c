/*
 * When the dialog is cancelled, closes the stored alert dialog and then finishes the owning list
 * activity, so cancelling leaves the screen.
 */
package sk.nornelor.btinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final ListActivity activity;
	private final AlertDialog alertDialog;
	FinishOnCancelListener(ListActivity owner, AlertDialog dialog) {
		activity = owner;
		alertDialog = dialog;
	}
	public final void onCancel(DialogInterface dialog) {
		alertDialog.dismiss();
		activity.finish();
	}
}
