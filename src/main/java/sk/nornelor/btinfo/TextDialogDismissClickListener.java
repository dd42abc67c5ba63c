/*
 * A button click only dismisses the stored alert dialog; the owning text dialog activity stays
 * open.
 */
package sk.nornelor.btinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class TextDialogDismissClickListener implements android.content.DialogInterface.OnClickListener {
	final DialogTextActivity activity;
	private final AlertDialog alertDialog;
	TextDialogDismissClickListener(DialogTextActivity owner, AlertDialog dialog) {
		activity = owner;
		alertDialog = dialog;
	}
	public final void onClick(DialogInterface dialog, int i) {
		alertDialog.dismiss();
	}
}
