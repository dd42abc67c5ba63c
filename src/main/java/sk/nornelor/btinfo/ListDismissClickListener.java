/*
 * A button click only dismisses the stored alert dialog; unlike ListExitClickListener, the owning
 * list activity stays open.
 */
package sk.nornelor.btinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ListDismissClickListener implements android.content.DialogInterface.OnClickListener {
	final ListActivity activity;
	private final AlertDialog alertDialog;
	ListDismissClickListener(ListActivity owner, AlertDialog dialog) {
		activity = owner;
		alertDialog = dialog;
	}
	public final void onClick(DialogInterface dialog, int i) {
		alertDialog.dismiss();
	}
}
