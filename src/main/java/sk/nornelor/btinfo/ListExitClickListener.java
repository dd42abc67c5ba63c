/*
 * A button click dismisses the stored alert dialog first and then finishes the owning list
 * activity, so one choice closes both dialog and screen.
 */
package sk.nornelor.btinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ListExitClickListener implements android.content.DialogInterface.OnClickListener {
	final ListActivity activity;
	private final AlertDialog alertDialog;
	ListExitClickListener(ListActivity owner, AlertDialog dialog) {
		activity = owner;
		alertDialog = dialog;
	}
	public final void onClick(DialogInterface dialog, int i) {
		alertDialog.dismiss();
		activity.finish();
	}
}
