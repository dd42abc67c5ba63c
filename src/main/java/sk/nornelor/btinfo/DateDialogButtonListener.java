package sk.nornelor.btinfo;

import android.view.View;

/**
 * A button click forwards to the owning activity's applyDate.
 */
final class DateDialogButtonListener implements View.OnClickListener {
	final DialogDateActivity activity;
	DateDialogButtonListener(DialogDateActivity owner) {
		activity = owner;
	}

	public final void onClick(View v) {
		activity.applyDate();
	}
}
