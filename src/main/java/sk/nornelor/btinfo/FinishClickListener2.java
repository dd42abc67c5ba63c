/*
 * Finishes the owning Navigation screen on any click, whatever view was tapped.
 */
package sk.nornelor.btinfo;

import android.view.View;

/**
 * The title bar's back button: closes the current screen.
 */
final class FinishClickListener2 implements View.OnClickListener {
	final Navigation navigation;

	FinishClickListener2(Navigation owner) {
		navigation = owner;
	}

	public final void onClick(View v) {
		navigation.finish();
	}
}
