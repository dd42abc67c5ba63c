/*
 * Handles taps on settings rows. A checkable row toggles its check and refreshes rows that depend
 * on it. The row with index 7 saves the settings and posts a sample notification. The row with
 * index 6 opens the system notification sound picker with request code 5.
 */
package sk.nornelor.btinfo;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import sk.nornelor.btinfo.command.Request;
import sk.nornelor.btinfo.connector.BluetoothConnector;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener
{
final SettingsActivity activity;

private final ListView listView;

private final String[] titles;

SettingsItemClickListener(SettingsActivity activity1, ListView listview, String[] strings)
{
	super();
	activity = activity1;
	listView = listview;
	titles = strings;
}

public final void onItemClick(AdapterView adapterview, View view, int pos, long id)
{
	ListItem listItem = (ListItem) activity.items.get(pos);
	// A nonzero value in either of the two low flag bits makes a row toggle; for example, flags 2
	// gives 2 > 0. Such rows take this branch even when their index is 6 or 7.
	if ((listItem.flags & 3) > 0)
	{
		// checkable/checked item
		listItem.setChecked(!listItem.isChecked());
		activity.updateDependentItems();
		listView.invalidateViews();
	} else if (listItem.index == 7)
	{
		// Settings are saved before the test. A connector built with no device sends the
		// notification and is disposed right after.
		activity.saveSettings();
		BluetoothConnector connector = new BluetoothConnector();
		Request request = new Request(connector, 0);
		request.kind = 1;
		request.tickerText = activity.loadString(R.string.app_name);
		request.contentTitle = activity.loadString(R.string.title);
		request.contentText = activity.loadString(R.string.message);
		request.icon = R.drawable.ic_launcher;
		// The notification's result text is entry 8 of the settings array.
		request.result = activity.loadStringArray(R.array.settings)[8];
		connector.showNotification(request);
		connector.dispose();
	} else if (listItem.index == 6)
	{
		// The current sound is passed as the existing URI so the picker can mark it; it is null
		// when no sound is set.
		Uri uri = activity.notifySound != null ? Uri.parse(activity.notifySound) : null;
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, titles[7]);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
		try
		{
			// The picked sound returns to the activity's onActivityResult under request code 5.
			activity.startActivityForResult(intent, 5);
		} catch (Exception exception)
		{
			BtInfoUtils.logDebug(Log.getStackTraceString(exception));
		}
	}
}


}
