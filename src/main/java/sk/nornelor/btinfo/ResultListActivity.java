/*
 * Shows a list of items handed over in the static pendingItems and reacts to taps, long presses
 * and the options menu according to the current mode. handleItemClick turns a tap into AT commands
 * on the shared connection, into background task threads, or into a new screen that it primes
 * through ResultView's static pending fields before starting it. showItemMenu builds per-item
 * context menus with callbacks that are given this activity. The options menu saves or shares the
 * whole calendar or the SMS thread list, or opens alarm creation. Without pending items, the
 * screen closes itself.
 */
package sk.nornelor.btinfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sk.nornelor.btinfo.command.CalendarEvent;
import sk.nornelor.btinfo.command.SmsMessage;
import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;
import sk.nornelor.btinfo.connector.PhoneExporter;

public class ResultListActivity extends ResultView {

	/**
	 * ListItem rows, shared with the adapter, so a position in the list view is an index here.
	 */
	public ArrayList items;
	ListView listView;
	/**
	 * The opener sets this before starting the activity; loadContent takes it and clears it.
	 */
	public static ArrayList pendingItems;

	/**
	 * Writes calendar data as ASCII. Index -1 writes the whole calendar text held in data as it
	 * is. An index of 0 or more writes that row's CalendarEvent as VCS text, wrapped in
	 * BEGIN:VCALENDAR and END:VCALENDAR lines. Menu.FIRST saves under the device name and shows a
	 * toast. Any other id writes under "~" and sends the file as text/x-vcalendar.
	 */
	void saveOrShareCalendar(int itemId, int index) {
		String name = "~";
		if (itemId == Menu.FIRST)
			name = connection.deviceName;
		File file = BtInfoUtils.createExportFile(name, "Calendar");
		try {
			FileOutputStream output = new FileOutputStream(file);
			try {
				byte[] data = null;
				if (index == -1) {
					// If data is not a String, the cast throws, and the catch below shows the
					// error dialog.
					data = ((String) this.data).getBytes("ascii");
				} else {
					ListItem item = (ListItem) items.get(index);
					CalendarEvent calendarEvent = (CalendarEvent) item.tag;
					data = calendarEvent.getString("VCS").getBytes("ascii");
					output.write("BEGIN:VCALENDAR\n".getBytes());
				}
				output.write(data, 0, data.length);
				if (index >= 0)
					output.write("END:VCALENDAR\n".getBytes());
			} finally {
				output.close();
			}
		} catch (Exception e) {
			Navigation.showErrorDialog(this, getScreenTitle(), e);
			return;
		}
		if (itemId == Menu.FIRST) {
			Toast.makeText(getApplicationContext(), index == -1 ? R.string.calendar_ok : R.string.item_ok, Toast.LENGTH_LONG).show();
		} else {
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			sharingIntent.setType("text/x-vcalendar");

			// The chooser title depends on whether the whole calendar or a single entry is being
			// shared.
			int infoId = R.string.calendar_share;
			if (index != -1)
				infoId = R.string.item_share;

			try {
				startActivity(Intent.createChooser(sharingIntent, loadString(infoId)));
			} catch (Exception ee) {
				BtInfoUtils.logDebug(Log.getStackTraceString(ee));
			}
		}
	}

	/**
	 * Dispatches a tap at position index by the activity's mode. Modes that are not listed ignore
	 * the tap.
	 */
	static void handleItemClick(ResultListActivity activity, int index) {
		ListItem item = (ListItem) activity.items.get(index);
		if (activity.mode.id == ListActivity.APPLICATIONS.id) {
			// Codes follow list order: tapping position 2 sends "AT*EAPP=0,4". Taps past the
			// eighth row send nothing.
			String[] appCodes = {"0,0", "0,1", "0,4", "4,0", "7,1", "7,0", "10,0", "3,3"};
			if (index < appCodes.length) {
				AtResponse response = activity.connection.sendCommand("AT*EAPP=" + appCodes[index]);
				if (response.status != AtResultCode.OK) {
					Navigation.showErrorDialog(activity, item.title, response.status);
				}
			}
		} else if (activity.mode.id == ListActivity.JAVA_APPS.id) {
			List appInfo = (List) item.tag;
			String[] messages = activity.loadStringArray(R.array.java);
			// The row's icon name tells whether the app is off. An app that is off gets EJAVA=6
			// with element 5 of its info list; a running one gets EJAVA=4 with element 3. The
			// progress message is chosen the same way, and on OK a DelayRunnable thread takes over
			// the dialog.
			boolean isOff = item.imageName.equals("ic_menu_off");
			ProgressDialog dialog = Navigation.createProgressDialog(messages[isOff ? 0 : 1], activity);
			AtResponse response;
			if (isOff) {
				response = activity.connection.sendCommand("AT*EJAVA=6," + appInfo.get(5));
			} else {
				response = activity.connection.sendCommand("AT*EJAVA=4," + appInfo.get(3));
			}
			if (response.status == AtResultCode.OK) {
				new Thread(new DelayRunnable(activity, dialog)).start();
			} else {
				Navigation.showErrorDialog(activity, item.subtitle, response.status);
			}
		} else if (activity.mode.id == ListActivity.OPERATORS.id) {
			// A row without a tag asks for automatic selection with AT+COPS=0. Otherwise the tag's
			// second string is quoted, so tag {"x","12345"} sends AT+COPS=1,2,"12345". The command
			// runs on a worker thread under a wait dialog.
			String command = item.tag == null ? "AT+COPS=0" : "AT+COPS=1,2,\"" + ((String[]) item.tag)[1] + "\"";
			ProgressDialog dialog = Navigation.showWaitDialog(activity);
			new Thread(new ExecuteCommandTask(activity, command, dialog, item)).start();
		} else if (activity.mode.id == ListActivity.RINGTONES.id) {
			// These two commands go out before every choice. Position 0 sends nothing more, and
			// position n then sends AT+CRMP=n.
			activity.connection.sendCommand("AT+CRMP=14");
			activity.connection.sendCommand("AT+CRMP=0");
			if (index > 0) {
				activity.connection.sendCommand("AT+CRMP=" + index);
			}
		} else if (activity.mode.id == ListActivity.LANGUAGES.id) {
			// On OK, this screen closes and the list activity shows the LANGUAGES mode again.
			AtResponse response = activity.connection.sendCommand("AT+CLAN=\"" + item.tag + "\"");
			if (response.status == AtResultCode.OK) {
				activity.finish();
				activity.listActivity.showMode(ListActivity.LANGUAGES);
			} else {
				Navigation.showErrorDialog(activity, item.title, response.status);
			}
		} else if (activity.mode.id == ListActivity.PROFILES.id) {
			// Profile numbers are one above the position, so tapping position 0 sends AT*EAPS=1.
			// On success, flag 1 marks the tapped row and flag 2 every other row, then the views
			// are redrawn; the return skips the error dialog.
			AtResponse response = activity.connection.sendCommand("AT*EAPS=" + (index + 1));
			if (response.status == AtResultCode.OK) {
				for (int i = 0; i < activity.items.size(); i++) {
					ListItem other = (ListItem) activity.items.get(i);
					other.flags = other == item ? 1 : 2;
				}
				activity.listView.invalidateViews();
				return;
			}
			Navigation.showErrorDialog(activity, item.title, response.status);
		} else if (activity.mode.id == ListActivity.PHONE_FUNCTION.id) {
			ProgressDialog dialog = Navigation.showWaitDialog(activity);
			new Thread(new SetFunctionTask(activity, index, item, dialog)).start();
		} else if (activity.mode.id == ListActivity.KEY_SOUNDS.id) {
			// Key sound values are the position itself, starting at 0. Rows are marked the same
			// way as for profiles.
			AtResponse response = activity.connection.sendCommand("AT*ESKS=" + index);
			if (response.status == AtResultCode.OK) {
				for (int i = 0; i < activity.items.size(); i++) {
					ListItem other = (ListItem) activity.items.get(i);
					other.flags = other == item ? 1 : 2;
				}
				activity.listView.invalidateViews();
				return;
			}
			Navigation.showErrorDialog(activity, item.title, response.status);
		} else if (activity.mode.id == ListActivity.KEY_LOCK.id) {
			// Key lock values are also the raw position, with the same row marking on success.
			AtResponse response = activity.connection.sendCommand("AT*ESKL=" + index);
			if (response.status == AtResultCode.OK) {
				for (int i = 0; i < activity.items.size(); i++) {
					ListItem other = (ListItem) activity.items.get(i);
					other.flags = other == item ? 1 : 2;
				}
				activity.listView.invalidateViews();
				return;
			}
			Navigation.showErrorDialog(activity, item.title, response.status);
		} else if (activity.mode.id == ListActivity.CALLS.id) {
			// Entry index 0 opens a text dialog of type 3 after handing over title, connection and
			// mode. Indexes 1 to 4 each send one command, and any other index sends nothing.
			if (item.index == 0) {
				ResultView.pendingTitle = item.title;
				ResultView.pendingConnection = activity.connection;
				ResultView.pendingMode = activity.mode;
				Intent intent = new Intent(activity, DialogTextActivity.class);
				intent.putExtra("type", 3);
				try {
					activity.startActivityForResult(intent, 0);
				} catch (Exception e) {
					BtInfoUtils.logDebug(Log.getStackTraceString(e));
				}
			} else {
				AtResponse response = null;
				if (item.index == 1) {
					response = activity.connection.sendCommand("AT+BLDN");
				} else if (item.index == 2) {
					response = activity.connection.sendCommand("AT+CHUP");
				} else if (item.index == 3) {
					response = activity.connection.sendCommand("AT+CHLD=2");
				} else if (item.index == 4) {
					response = activity.connection.sendCommand("AT+CEER");
				}
				// A null response, from an index above 4, is not treated as an error. Only index 4
				// goes on to show the reported cause.
				if (response != null && response.status != AtResultCode.OK) {
					Navigation.showErrorDialog(activity, item.title, response.status);
				} else if (item.index == 4) {
					// show the first line of the reported call end cause
					try {
						String text = response.getResult();
						// This keeps the text after "CEER:", trimmed, up to the first newline. For
						// example, "+CEER: Normal\nOK" gives "Normal". If "CEER:" is missing,
						// indexOf returns -1, so the text starts at offset 4. Without a newline the
						// whole text is kept.
						String cause = text.substring(text.indexOf("CEER:") + 5).trim();
						int end = cause.indexOf("\n");
						String firstLine = end < 0 ? cause : cause.substring(0, end);
						// The cause appears in a cancelable dialog with an OK button. Any
						// exception from the parsing above is reported in an error dialog instead.
						AlertDialog dialog = new AlertDialog.Builder(activity).create();
						dialog.setTitle(item.title);
						dialog.setMessage(firstLine);
						dialog.setCancelable(true);
						dialog.setButton(getStringRes(activity, R.string.btn_ok), new DismissDialogListener(activity));
						dialog.show();
					} catch (Exception e) {
						Navigation.showErrorDialog(activity, item.title, e);
					}
				}
			}
		} else if (activity.mode.id == ListActivity.DISPLAY_TEXT.id) {
			// Entry 2 sends AT*SEUIS=0 directly. Every other entry opens the text dialog with its
			// index as "pos".
			if (item.index != 2) {
				ResultView.pendingTitle = item.title;
				ResultView.pendingConnection = activity.connection;
				ResultView.pendingMode = activity.mode;
				Intent intent = new Intent(activity, DialogTextActivity.class);
				intent.putExtra("pos", item.index);
				try {
					activity.startActivityForResult(intent, 0);
				} catch (Exception e) {
					BtInfoUtils.logDebug(Log.getStackTraceString(e));
				}
			} else {
				AtResponse response = activity.connection.sendCommand("AT*SEUIS=0");
				if (response.status != AtResultCode.OK) {
					Navigation.showErrorDialog(activity, item.title, response.status);
				}
			}
		} else if (activity.mode.id == ListActivity.PHONEBOOK.id) {
			// The storage names and the tapped position go to ResultLoadTask, which runs on its
			// own thread under a wait dialog.
			String[] storages = {"ME", "SM"};
			ProgressDialog dialog = Navigation.showWaitDialog(activity);
			new Thread(new ResultLoadTask(activity, storages, index, item, dialog)).start();
		} else if (activity.mode.id == ListActivity.CALENDAR.id) {
			// Builds a detail list in pendingItems from the tapped CalendarEvent, then opens
			// another ResultListActivity in CALENDAR_DETAIL mode. Its onCreate picks up these
			// pending fields. Labels are taken by fixed positions in R.array.calendar, for example
			// 6 for description and 0 for location.
			ResultListActivity.pendingMode = ListActivity.CALENDAR_DETAIL;
			pendingConnection = activity.connection;
			pendingTitle = item.subtitle;
			pendingListActivity = activity.listActivity;
			pendingItems = new ArrayList<>();
			String[] labels = activity.loadStringArray(R.array.calendar);
			DateFormat format = new SimpleDateFormat(activity.loadString(R.string.calendar_date_format));
			CalendarEvent event = (CalendarEvent) item.tag;
			pendingItems.add(ListItem.createInfo("", event.getString("SUMMARY")));
			// The flag is true only when a description of exactly four characters is present. It
			// is later passed to formatRecurrence.
			boolean fourCharDescription = false;
			if (!event.getString("DESCRIPTION").equals("")) {
				String description = event.getString("DESCRIPTION");
				pendingItems.add(ListItem.createInfo(labels[6], description));
				fourCharDescription = description.length() == 4;
			}
			if (!event.getString("LOCATION").equals("")) {
				pendingItems.add(ListItem.createInfo(labels[0], event.getString("LOCATION")));
			}
			// Start, duration and alarm rows appear only when DTSTART exists; DTEND is optional.
			if (event.getDate("DTSTART") != null) {
				Date start = event.getDate("DTSTART");
				Date end = event.getDate("DTEND");
				boolean allDay = false;
				if (end != null) {
					Calendar startCalendar = Calendar.getInstance();
					Calendar endCalendar = Calendar.getInstance();
					startCalendar.setTime(start);
					endCalendar.setTime(end);
					// 00:00 - 23:59 on the same day counts as an all-day event
					if (startCalendar.get(Calendar.HOUR_OF_DAY) == 0 && startCalendar.get(Calendar.MINUTE) == 0
							&& endCalendar.get(Calendar.HOUR_OF_DAY) == 23 && endCalendar.get(Calendar.MINUTE) == 59
							&& startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)
							&& startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)
							&& startCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH)) {
						// An all-day event shows label 7 with the value from label 8, in place of
						// a start time and a duration.
						pendingItems.add(ListItem.createInfo(labels[7], labels[8]));
						allDay = true;
					}
				}
				if (!allDay) {
					pendingItems.add(ListItem.createInfo(labels[1], format.format(start)));
				}
				String[] durations = activity.loadStringArray(R.array.calendar_duration);
				if (end != null && !allDay) {
					String duration = null;
					// Spans under a day are shown as a duration only when they are whole minutes
					// under an hour or whole hours. For example, 45 minutes formats 45 at template
					// 6, and 7200 seconds gives 2 hours at template 9. A span of 5400 seconds
					// gives 1 hour and 30 minutes, so the end date is shown instead, as it is for
					// spans of a day or more.
					long seconds = (end.getTime() - start.getTime()) / 1000L;
					if (seconds < 86400L) {
						int hours = (int) (seconds / 3600L);
						int minutes = (int) ((seconds - hours * 3600) / 60L);
						if (hours == 0) {
							duration = BtInfoUtils.formatTemplateAt(durations, minutes, 6);
						} else if (minutes == 0) {
							duration = BtInfoUtils.formatTemplateAt(durations, hours, 9);
						}
					}
					if (duration != null) {
						pendingItems.add(ListItem.createInfo(labels[7], duration));
					} else {
						pendingItems.add(ListItem.createInfo(labels[2], format.format(end)));
					}
				}
				if (event.getDate("DALARM") != null) {
					String alarmText = null;
					Date alarm = event.getDate("DALARM");
					// The alarm offset is measured back from the start. An alarm exactly at the
					// start gives label 9, 15 minutes earlier formats 15, and 2 hours earlier
					// formats 2 at template 3. Any other offset shows the alarm's own date.
					long seconds = (start.getTime() - alarm.getTime()) / 1000L;
					if (seconds < 86400L) {
						int hours = (int) (seconds / 3600L);
						int minutes = (int) ((seconds - hours * 3600) / 60L);
						if (hours == 0) {
							if (minutes == 0) {
								alarmText = labels[9];
							} else {
								alarmText = BtInfoUtils.formatTemplate(durations, minutes);
							}
						} else if (minutes == 0) {
							alarmText = BtInfoUtils.formatTemplateAt(durations, hours, 3);
						}
					}
					String alarmValue = alarmText == null ? format.format(alarm) : alarmText;
					pendingItems.add(ListItem.createInfo(labels[4], alarmValue));
				}
			}
			// Last-modified and recurrence rows are added whether or not a start date exists.
			if (event.getDate("LAST-MODIFIED") != null) {
				pendingItems.add(ListItem.createInfo(labels[3], format.format(event.getDate("LAST-MODIFIED"))));
			}
			if (event.getString("RRULE").length() > 0) {
				pendingItems.add(ListItem.createInfo(labels[5], CalendarEvent.formatRecurrence(event.getString("RRULE"), fourCharDescription, activity)));
			}
			try {
				activity.startActivityForResult(new Intent(activity, ResultListActivity.class), 1000);
			} catch (Exception e) {
				BtInfoUtils.logDebug(Log.getStackTraceString(e));
			}
		} else if (activity.mode.id == ListActivity.SMS.id) {
			// Builds an HTML page of the tapped thread's messages and opens ResultWebActivity with
			// it, along with a script object registered as "sms". If building the page fails, an
			// error dialog appears and no screen opens.
			ResultView.pendingMode = ListActivity.SMS;
			ResultView.pendingConnection = activity.connection;
			ResultView.pendingTitle = item.subtitle;
			ResultView.pendingListActivity = activity.listActivity;
			List messages = (List) item.tag;
			try {
				ResultWebActivity.pendingUrl = PhoneExporter.buildSmsHtml(activity.connection.deviceName, messages, true, false);
			} catch (Exception e) {
				Navigation.showErrorDialog(activity, item.title, e);
				return;
			}
			ResultWebActivity.pendingJsObject = PhoneExporter.newContextMenuListener(item.subtitle, activity, messages);
			ResultWebActivity.pendingJsName = "sms";
			try {
				activity.startActivity(new Intent(activity, ResultWebActivity.class));
			} catch (Exception e) {
				BtInfoUtils.logDebug(Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Only Java apps, calendar, SMS and alarm modes get a menu; in other modes a long press does
	 * nothing. Each callback gets the row, its position, or both, so it can act on that entry.
	 */
	final void showItemMenu(int index) {
		ContextMenu menu = null;
		ListItem item = (ListItem) items.get(index);

		if (mode.id == ListActivity.JAVA_APPS.id) {
			menu = new ContextMenu(item.subtitle);
			String[] arr = loadStringArray(R.array.act_java);
			// The start and stop actions both use index 0, so index 0 means start or stop
			// depending on the row's icon. Delete is index 1.
			if (item.imageName.equals("ic_menu_off")) {
				ListItem startAction = ListItem.createImageAction(arr[2], "ic_menu_off", false);
				startAction.index = 0;
				menu.items.add(startAction);
			} else {
				ListItem stopAction = ListItem.createImageAction(arr[0], "ic_menu_box", false);
				stopAction.index = 0;
				menu.items.add(stopAction);
			}
			ListItem deleteAction = ListItem.createImageAction(arr[1], "ic_menu_delete", false);
			deleteAction.index = 1;
			menu.items.add(deleteAction);
			menu.callback = new ResultListCallback(this, index, item);
		} else if (mode.id == ListActivity.CALENDAR.id) {
			menu = new ContextMenu(item.subtitle);
			ListItem saveAction = ListItem.createImageAction(loadString(R.string.save), "ic_menu_save", false);
			saveAction.index = Menu.FIRST;
			menu.items.add(saveAction);
			ListItem shareAction = ListItem.createImageAction(loadString(R.string.share), "ic_menu_share", false);
			shareAction.index = Menu.FIRST + 1;
			menu.items.add(shareAction);

			menu.callback = new ResultListRefreshCallback(this, index);

		} else if (mode.id == ListActivity.SMS.id) {
			menu = new ContextMenu(item.subtitle);
			ListItem saveAction = ListItem.createImageAction(loadString(R.string.save_thread), "ic_menu_save", false);
			saveAction.index = Menu.FIRST;
			menu.items.add(saveAction);
			ListItem shareAction = ListItem.createImageAction(loadString(R.string.share_thread), "ic_menu_share", false);
			shareAction.index = Menu.FIRST + 1;
			menu.items.add(shareAction);

			menu.callback = new ShareResultCallback(this, item);
		} else if (mode.id == ListActivity.ALARMS.id) {
			menu = new ContextMenu(item.title);
			ListItem deleteAction = ListItem.createImageAction(loadStringArray(R.array.alarm)[1], "ic_menu_x", false);
			deleteAction.index = Menu.FIRST;
			menu.items.add(deleteAction);

			menu.callback = new DeleteEntryCallback(this, item, index);
		}

		if (menu != null)
			menu.show(this, true);
	}

	@Override
	public final void loadContent() {
		// With no pending list, the screen closes at once instead of showing an empty list.
		items = pendingItems;
		pendingItems = null;

		if (items == null) {
			finish();
		} else {
			listView = (ListView) findViewById(R.id.list);

			// The adapter shares the items list, so flag changes made by handleItemClick show
			// after invalidateViews.
			listView.setAdapter(new ListRowAdapter(this, items));
			listView.setOnItemLongClickListener(new ResultListLongClickListener(this));
			listView.setOnItemClickListener(new ResultListItemClickListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While selectionLocked is set, no entries are added. Calendar and SMS get save and share;
		// alarms get a single add entry with id Menu.FIRST.
		if (!BtInfoUtils.selectionLocked) {
			if (mode.id == ListActivity.CALENDAR.id || mode.id == ListActivity.SMS.id) {
				menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, R.string.save).setIcon(R.drawable.ic_menu_save);
				menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST + 1, R.string.share).setIcon(R.drawable.ic_menu_share);
			} else if (mode.id == ListActivity.ALARMS.id) {
				menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, loadStringArray(R.array.alarm)[2]).setIcon(R.drawable.ic_menu_plus);
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		playClickSound();
		try {
			if (mode.id == ListActivity.CALENDAR.id) {
				// Index -1 saves or shares the whole calendar text held in data, not a single row.
				saveOrShareCalendar(item.getItemId(), -1);
			} else if (mode.id == ListActivity.SMS.id) {
				// Sharing (Menu.FIRST + 1) writes a temporary page.
				boolean temporary = false;
				if (item.getItemId() == Menu.FIRST + 1)
					temporary = true;

				// Builds a page with a linked index of threads, anchors named "cislo" plus the row
				// number, and then each thread's messages in reverse of their stored order. Every
				// row's tag must be a non-empty list of SmsMessage. An empty list throws here and
				// ends up in the error dialog below.
				SimpleDateFormat format = new SimpleDateFormat(loadString(R.string.calendar_date_format));
				StringBuilder sb = new StringBuilder();

				// hlavicka
				sb.append("<ul>");
				for (int j = 0; j < items.size(); j++) {
					ListItem li = (ListItem) items.get(j);
					List sublist = (List) li.tag;
					sb.append("<li><a href='#cislo" + j + "'>" + TextUtils.htmlEncode(String.valueOf(((SmsMessage) sublist.get(0)).sender)) + "</a>" + " <small>(" + sublist.size() + ")</small></li>");
				}
				sb.append("</ul>");

				for (int j = 0; j < items.size(); j++) {
					ListItem li = (ListItem) items.get(j);
					List sublist = (List) li.tag;
					// zoznam sprav
					sb.append("<div style='clear: both;'></div>");
					sb.append("<a name='cislo" + j + "'></a><h1>" + TextUtils.htmlEncode(String.valueOf(((SmsMessage) sublist.get(0)).sender)) + "</h1>");
					for (int k = sublist.size() - 1; k >= 0; k--) {
						SmsMessage sms = (SmsMessage) sublist.get(k);
						PhoneExporter.appendSmsEntry(sms, sb, format, false);
					}
				}
				// The returned path is parsed as a Uri for sharing, while saving only shows a
				// toast.
				String path = PhoneExporter.writeSmsPage(connection.deviceName, sb.toString(), temporary);
				if (item.getItemId() == Menu.FIRST)
					Toast.makeText(getApplicationContext(), R.string.sms_ok, Toast.LENGTH_LONG).show();
				else {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
					sendIntent.setType("text/html");
					startActivity(Intent.createChooser(sendIntent, loadString(R.string.sms_share)));
				}
			} else if (mode.id == ListActivity.ALARMS.id) {
				// Opens DialogAlarmActivity, with this activity passed on as its pending data.
				ResultView.pendingTitle = item.getTitle().toString();
				ResultView.pendingMode = mode;
				ResultView.pendingConnection = connection;
				ResultView.pendingData = this;

				Intent splash = new Intent(this, DialogAlarmActivity.class);
				startActivityForResult(splash, 0);
			}
		} catch (Exception e) {
			// Any failure above is shown in an error dialog titled with the menu item's title.
			Navigation.showErrorDialog(this, item.getTitle().toString(), e);
		}
		return super.onContextItemSelected(item);
	}
}
