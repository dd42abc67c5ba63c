/*
 * Shows the app settings as a list of headers, checkboxes and actions, read from shared
 * preferences on creation and written back when the activity is destroyed. Each item with an index
 * above zero is also kept in itemsById under that index, and the update and save methods read and
 * toggle items through it. The notification sound comes from an activity result instead.
 */
package sk.nornelor.btinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Hashtable;

public class SettingsActivity extends Navigation {
	ArrayList items = new ArrayList();
	private Hashtable itemsById = new Hashtable();
	private SharedPreferences prefs = null;

	final void updateDependentItems() {
		// Items 5 to 7 are enabled only while item 4 is checked; this must run after itemsById is
		// filled.
		boolean enabled = ((ListItem)itemsById.get(4)).isChecked();
		((ListItem)itemsById.get(5)).setEnabled(enabled);
		((ListItem)itemsById.get(6)).setEnabled(enabled);
		((ListItem)itemsById.get(7)).setEnabled(enabled);
	}
	String notifySound = null;
	/** Saves the current settings selection. */
	final void saveSettings() {
		SharedPreferences.Editor editor = prefs.edit();
		// Indices map to keys as 3 HideUnsupported, 1 KeepAlive, 2 Reconnect, 4 Notifications and
		// 5 NotifyVibrate; items 6 and 7 are actions with nothing to save.
		editor.putBoolean("HideUnsupported", ((ListItem)itemsById.get(3)).isChecked());
		editor.putBoolean("KeepAlive", ((ListItem)itemsById.get(1)).isChecked());
		editor.putBoolean("Reconnect", ((ListItem)itemsById.get(2)).isChecked());
		editor.putBoolean("Notifications", ((ListItem)itemsById.get(4)).isChecked());
		editor.putBoolean("NotifyVibrate", ((ListItem)itemsById.get(5)).isChecked());
		editor.putString("NotifySound", notifySound);
		editor.commit();
	}
	@Override
	public final String getScreenTitle() {
		return loadString(R.string.settings);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5 is handled, and a picked URI of null clears the sound.
		if (resultCode == RESULT_OK && requestCode==5) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (uri==null) notifySound = null;
			else notifySound = uri.toString();
		}
	}
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		setupTitleBar();
		//SharedPrefGet
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		notifySound=prefs.getString("NotifySound", null);
		// Populate the items.
		String[] ss = loadStringArray(R.array.settings);
		// Screen order differs from string-array order and from the indices, so the first checkbox
		// uses ss[2] and index 3. Every checkbox defaults to true when no preference is stored.
		items.add(ListItem.createHeader(ss[3]));
		items.add(ListItem.createCheckable(ss[2], prefs.getBoolean("HideUnsupported", true), 3));
		items.add(ListItem.createCheckable(ss[0], prefs.getBoolean("KeepAlive", true), 1));
		items.add(ListItem.createCheckable(ss[1], prefs.getBoolean("Reconnect", true), 2));
		items.add(ListItem.createHeader(ss[4]));
		items.add(ListItem.createCheckable(ss[5], prefs.getBoolean("Notifications", true), 4));
		items.add(ListItem.createCheckable(ss[6], prefs.getBoolean("NotifyVibrate", true), 5));
		items.add(ListItem.createIndexedAction(ss[7], 6));
		items.add(ListItem.createIndexedAction(ss[8], 7));
		for(int i=0; i < items.size(); i++) {
			ListItem item = (ListItem)items.get(i);
			if (item.index > 0) {
				itemsById.put(item.index, item);
			}
		}
		updateDependentItems();
		// Attach the list adapter
		ListView list = (ListView)findViewById(R.id.list);
		list.setAdapter(new ListRowAdapter(this, items));
		list.setOnItemClickListener(new SettingsItemClickListener(this, list, ss));
	}
	@Override
	public void onDestroy() {
		// Because saving happens here, changes persist only when the activity is destroyed.
		saveSettings();
		super.onDestroy();
	}
}
