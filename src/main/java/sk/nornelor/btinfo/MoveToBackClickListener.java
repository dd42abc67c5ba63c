/*
 * A button click moves the whole task to the background; the activity is kept, not finished.
 */
package sk.nornelor.btinfo;

import android.content.DialogInterface;

final class MoveToBackClickListener implements android.content.DialogInterface.OnClickListener {
	final ListActivity activity;
	MoveToBackClickListener(ListActivity owner) {
		activity = owner;
	}
	public final void onClick(DialogInterface dialog, int i) {
		activity.moveTaskToBack(true);
	}
}
