/*
 * A button click forwards to the owning text dialog activity's submit.
 */
package sk.nornelor.btinfo;

import android.view.View;

final class TextDialogButtonListener implements View.OnClickListener {
	final DialogTextActivity activity;
	TextDialogButtonListener(DialogTextActivity owner) {
		activity = owner;
	}

	public final void onClick(View v) {
		activity.submit();
	}
}
