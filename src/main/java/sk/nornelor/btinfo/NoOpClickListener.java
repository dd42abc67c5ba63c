/*
 * Button listener whose click does nothing, leaving any closing to the dialog itself.
 */
package sk.nornelor.btinfo;

import android.content.DialogInterface;

final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
	final ListActivity activity;
	NoOpClickListener(ListActivity owner) {
		activity = owner;
	}
	public final void onClick(DialogInterface dialog, int i) {}
}
