/*
 * Maps a chosen media player menu row to an AT*SEMP code through its index and sends it for the
 * owning activity.
 */
package sk.nornelor.btinfo;

/**
 * The media player's menu: the chosen entry's index picks its AT*SEMP code from values.
 */
final class SempCommandListener implements MenuItemCallback {
	final MediaPlayerActivity activity;
	private final int[] values;

	SempCommandListener(MediaPlayerActivity owner, int[] codes) {
		activity = owner;
		values = codes;
	}

	public final void onMenuItemSelected(ListItem item) {
		// item.index must be a valid position in values, or the selection throws.
		MediaPlayerActivity.sendMediaCommand(activity, values[item.index]);
	}
}
