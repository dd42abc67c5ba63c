/*
 * A button click forwards to the owning dialog list activity's applyCalendarRules.
 */
package sk.nornelor.btinfo;

import android.view.View;

final class ListDialogButtonListener implements View.OnClickListener {
	final DialogListActivity activity;
	ListDialogButtonListener(DialogListActivity owner) {
		activity = owner;
	}

	public final void onClick(View v) {
		activity.applyCalendarRules();
	}
}
