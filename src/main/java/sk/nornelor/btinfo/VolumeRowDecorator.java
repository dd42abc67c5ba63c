/*
 * Makes the media player's volume row show a disabled SeekBar holding the activity's current
 * volume; ListRowAdapter calls it for every row it draws.
 */
package sk.nornelor.btinfo;

import android.view.View;
import android.widget.SeekBar;

/**
 * Shows the media player's volume row (icon ic_menu_19) as a bar from 0 to 15.
 */
final class VolumeRowDecorator implements ListRowAdapter.RowListener {
	final MediaPlayerActivity activity;

	VolumeRowDecorator(MediaPlayerActivity owner) {
		activity = owner;
	}

	public final void onRowView(ListItem item, View row) {
		// Only the row with this icon name gets the bar; every other row is left as drawn.
		if ("ic_menu_19".equals(item.imageName)) {
			SeekBar bar = (SeekBar) row.findViewById(R.id.rowSeek);
			bar.setVisibility(View.VISIBLE);
			// Disabled, so the bar only shows the level reported by the phone and cannot be
			// dragged.
			bar.setEnabled(false);
			bar.setMax(15);
			bar.setProgress(activity.volume);
		}
	}
}
