/*
 * Receives status text and volume reports from the connector while the media player is open. Each
 * report is ignored unless the player is active. A volume report of type 3 first stores the new
 * level on the activity. Both kinds of report then post this same runnable, which rewrites the
 * status row and redraws every row.
 */
package sk.nornelor.btinfo;

import sk.nornelor.btinfo.connector.ConnectorListener;

/**
 * Shows the phone's status text and media volume reports in the media player's rows while the player is
 * active. Returning false there tells the connector not to show its own toast.
 */
final class MediaEventHandler extends ConnectorListener implements Runnable {
	final MediaPlayerActivity activity;

	MediaEventHandler(MediaPlayerActivity owner) {
		activity = owner;
	}

	@Override
	public boolean onStatusText(final String text) {
		// Returning true when the player is not active lets the connector show the text itself.
		if (!activity.active)
			return true;
		activity.runOnUiThread(this);
		return false;
	}

	@Override
	public boolean onVolume(final int type, final int volume) {
		// the player shows the media volume, type 3, as loadContent reads it
		if (!activity.active || type != 3)
			return true;
		// Stored before posting, so the redraw that this triggers hands the new level to
		// VolumeRowDecorator.
		activity.volume = volume;
		activity.runOnUiThread(this);
		return false;
	}

	/** Refreshes the status and volume rows on the UI thread. */
	public final void run() {
		// Row 0 is the status row; invalidateViews redraws all rows, and that redraw also
		// refreshes the volume bar.
		activity.menuItems.get(0).title = activity.connection.statusText;
		activity.listView.invalidateViews();
	}
}
