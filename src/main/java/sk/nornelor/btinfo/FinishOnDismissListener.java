/*
 * Whenever the dialog is dismissed, for any reason, dismisses the stored alert dialog and finishes
 * the owning list activity, leaving the screen.
 */
package sk.nornelor.btinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class FinishOnDismissListener implements android.content.DialogInterface.OnDismissListener {
	final ListActivity activity;
	private final AlertDialog alertDialog;
	FinishOnDismissListener(ListActivity owner, AlertDialog dialog) {
		activity = owner;
		alertDialog = dialog;
	}
	public final void onDismiss(DialogInterface dialog) {
		alertDialog.dismiss();
		activity.finish();
	}
}
