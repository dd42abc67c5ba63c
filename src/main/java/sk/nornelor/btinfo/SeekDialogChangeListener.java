package sk.nornelor.btinfo;

import android.widget.SeekBar;

final class SeekDialogChangeListener implements SeekBar.OnSeekBarChangeListener {
	final DialogSeekActivity activity;
	SeekDialogChangeListener(DialogSeekActivity owner) {
		activity = owner;
	}
	/**
	 * Every progress change, from the user or from code, goes to setVolume straight away.
	 */
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
		activity.setVolume(i);
	}
	public final void onStartTrackingTouch(SeekBar seekbar) {}
	public final void onStopTrackingTouch(SeekBar seekbar) {}
}
