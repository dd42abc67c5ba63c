/*
 * Plays the click sound, then hands the code fixed at construction to
 * MediaPlayerActivity.sendMediaCommand together with the owning activity.
 */
package sk.nornelor.btinfo;

import android.view.View;

/**
 * A media player button: sends its AT*SEMP code.
 */
final class ButtonClickListener implements View.OnClickListener {
	final MediaPlayerActivity activity;
	private final int code;

	ButtonClickListener(MediaPlayerActivity owner, int command) {
		activity = owner;
		code = command;
	}

	public final void onClick(View v) {
		activity.playClickSound();
		MediaPlayerActivity.sendMediaCommand(activity, code);
	}
}
