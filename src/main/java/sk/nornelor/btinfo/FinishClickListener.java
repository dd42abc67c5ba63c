/*
 * Any button on the dialog it is attached to finishes the owning list activity, whatever button
 * index is passed.
 */
package sk.nornelor.btinfo;

import android.content.DialogInterface;

final class FinishClickListener implements android.content.DialogInterface.OnClickListener {
	final ListActivity activity;
	FinishClickListener(ListActivity owner) {
		activity = owner;
	}
	public final void onClick(DialogInterface dialog, int i) {
		activity.finish();
	}
}
