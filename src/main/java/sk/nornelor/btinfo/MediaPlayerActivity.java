/*
 * Remote media-player screen: loadContent subscribes a listener to the connection, reads the
 * current media volume, shows a status row and a volume row, and maps each transport button to its
 * AT*SEMP code. The menu key opens further player commands. onDestroy unsubscribes the listener,
 * and active tracks whether the screen is in the foreground.
 */
package sk.nornelor.btinfo;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;
import sk.nornelor.btinfo.connector.ConnectorListener;

public class MediaPlayerActivity extends ResultView {

	boolean active = true;
	/**
	 * Volume level from 0 to 15; stays 7 when the phone's reply cannot be read.
	 */
	int volume = 7;
	ArrayList<ListItem> menuItems = new ArrayList<ListItem>(2);

	ConnectorListener listener = new MediaEventHandler(this);

	ListView listView;

	/**
	 * Sends a media player command to the phone.
	 */
	static void sendMediaCommand(MediaPlayerActivity activity, int command) {
		AtResponse r = activity.connection.sendCommand("AT*SEMP=" + command);
		if (r.status != AtResultCode.OK) {
			Navigation.showErrorDialog(activity, activity.getTitle().toString(), r.status);
		}
	}

	@Override
	public final void loadContent() {

		connection.addListener(listener);
		// Read the current media volume

		AtResponse r = connection.sendCommand("AT*SEVOL?");
		if (r.status == AtResultCode.OK) {
			try {
				String s = r.getResult();
				BtInfoUtils.logDebug(s);
				int pos = s.lastIndexOf("*SEVOL: 3,");
				BtInfoUtils.logDebug("P: " + pos);
				// Without the prefix, s is parsed as it stands.
				if (pos >= 0) {
					// Cuts the two characters after the prefix and trims them, so "*SEVOL: 3,12"
					// yields 12 and "*SEVOL: 3,7\r" yields 7; any parse or index exception is
					// swallowed and the default stays.
					s = s.substring(pos + "*SEVOL: 3,".length(), pos + "*SEVOL: 3,1".length() + 1)
							.trim();
				}
				BtInfoUtils.logDebug("R: " + s);
				int vol = Integer.parseInt(s, 10);
				// Out-of-range replies are clamped, so 20 becomes 15 and -1 becomes 0.
				if (vol < 0)
					vol = 0;
				else if (vol > 15)
					vol = 15;
				BtInfoUtils.logDebug("Vol: " + vol);
				volume = vol;
			} catch (Exception e) {
			}
		}

		listView = (ListView) findViewById(R.id.list);

		ListRowAdapter adp = new ListRowAdapter(this, menuItems);
		listView.setAdapter(adp);

		menuItems.add(ListItem.createImageAction(connection.statusText, "ic_menu_6", false));
		menuItems.add(ListItem.createImageAction("", "ic_menu_19", false));
		// The decorator is set on the adapter that holds both rows.
		adp.listener = new VolumeRowDecorator(this);

		// media player command codes of the buttons
		Hashtable<Integer, View> btns = new Hashtable<Integer, View>();
		btns.put(6, findViewById(R.id.btn_previous));
		btns.put(1, findViewById(R.id.btn_play));
		btns.put(0, findViewById(R.id.btn_stop));
		btns.put(2, findViewById(R.id.btn_pause));
		btns.put(5, findViewById(R.id.btn_next));

		// Table order does not matter, since each button gets its own listener carrying its code.
		Enumeration<Integer> e = btns.keys();
		while (e.hasMoreElements()) {
			int btnId = e.nextElement();
			btns.get(btnId).setOnClickListener(new ButtonClickListener(this, btnId));
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.media;
	}

	@Override
	public void onDestroy() {
		connection.removeListener(listener);
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			ContextMenu menu = new ContextMenu(this.getTitle().toString());
			String[] labels = loadStringArray(R.array.media_player);
			// icons has four entries, so the media_player array must have at most four labels.
			String[] icons = new String[] { "ic_menu_right", "ic_menu_dice", "ic_menu_loop",
					"ic_menu_loop" };
			int[] values = new int[] { 7, 8, 9, 10 };
			for (int i = 0; i < labels.length; i++) {
				ListItem item = ListItem.createImageAction(labels[i], icons[i], true);
				// The index records the row's position, which lines up with values[i].
				item.index = i;
				menu.items.add(item);
			}
			menu.callback = new SempCommandListener(this, values);
			menu.show(this, false);
			break;
		}

		// Every key, including the menu key, still goes to the base handler.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		active = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		active = true;
		super.onResume();
	}

}
