/*
 * Cancelling the dialog moves the whole task to the background rather than finishing; true allows
 * this from a non-root activity.
 */
package sk.nornelor.btinfo;

import android.content.DialogInterface;

final class MoveToBackCancelListener implements DialogInterface.OnCancelListener {
	final ListActivity activity;
	MoveToBackCancelListener(ListActivity owner) {
		activity = owner;
	}
	public final void onCancel(DialogInterface dialog) {
		activity.moveTaskToBack(true);
	}
}
