/*
 * Builds the connected phone's function list and opens each function. onCreate keeps one row for
 * each mode whose probe the connector does not mark unsupported, and a tap goes to showMode.
 * showMode fills ResultView's static pending fields with the title, mode, connector and this list.
 * It then either starts a dialog screen at once or runs ModeLoadTask, whose loadMode reads the
 * phone through read, readMax and readValue and fills the pending rows, page or data of the next
 * screen. The static connector is shared by all of these and is disposed in onDestroy.
 */
package sk.nornelor.btinfo;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sk.nornelor.btinfo.command.CalendarEvent;
import sk.nornelor.btinfo.command.SmsMessage;
import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;
import sk.nornelor.btinfo.connector.BluetoothConnector;
import sk.nornelor.btinfo.connector.PhoneExporter;

/**
 * The phone's function list, shown after connecting: one row of R.array.menu for each mode whose
 * probe the phone did not reject. A tap shows that mode.
 */
public class ListActivity extends Navigation implements AdapterView.OnItemClickListener {

	/** Set by ConnectThread before this screen starts. */
	public static BluetoothConnector connector;

	// The ids of the menu modes are their rows in R.array.menu and in modes.
	public static final ActivityMode PHONEBOOK = new ActivityMode(0, "AT+CPBR=?");
	/**
	 * The id of each mode is the index into R.array.menu, into modes and into the ic_menu_<id>
	 * icon names, so a new mode needs the same position in all of them.
	 */
	public static final ActivityMode CALL_LOG = new ActivityMode(1, "AT+CPBS=?");
	public static final ActivityMode SMS = new ActivityMode(2, "AT+CMGL=?");
	public static final ActivityMode CALENDAR = new ActivityMode(3, "AT*EVCAL=?");
	// Each row of CALLS and DISPLAY_TEXT is probed on its own, see CALL_PROBES and TEXT_PROBES.
	public static final ActivityMode CALLS = new ActivityMode(4, null);
	public static final ActivityMode ALARMS = new ActivityMode(5, "AT+CALA=?");
	public static final ActivityMode MEDIA_PLAYER = new ActivityMode(6, "AT*SEMP=?");
	public static final ActivityMode DISPLAY_TEXT = new ActivityMode(7, "AT*SEUIS=?");
	public static final ActivityMode SEND_TEXT = new ActivityMode(8, "AT*EKSE=?");
	public static final ActivityMode SCREENSHOT = new ActivityMode(9, "AT*ZISI=?");
	public static final ActivityMode PROFILES = new ActivityMode(10, "AT*EAPS=?");
	public static final ActivityMode OPERATORS = new ActivityMode(11, "AT+COPS=?");
	public static final ActivityMode RINGTONES = new ActivityMode(12, "AT+CRMP=?");
	public static final ActivityMode LANGUAGES = new ActivityMode(13, "AT+CLAN=?");
	public static final ActivityMode KEY_SOUNDS = new ActivityMode(14, "AT*ESKS=?");
	public static final ActivityMode KEY_LOCK = new ActivityMode(15, "AT*ESKL=?");
	public static final ActivityMode APPLICATIONS = new ActivityMode(16, "AT*EAPP=?");
	public static final ActivityMode JAVA_APPS = new ActivityMode(17, "AT*EJAVA=?");
	public static final ActivityMode RINGER_VOLUME = new ActivityMode(18, "AT+CRSL=?");
	public static final ActivityMode MEDIA_VOLUME = new ActivityMode(19, "AT*SEVOL=?");
	public static final ActivityMode SEVOL2_VOLUME = new ActivityMode(20, "AT*SEVOL=?");
	public static final ActivityMode PHONE_FUNCTION = new ActivityMode(21, "AT+CFUN=?");
	public static final ActivityMode DATE_TIME = new ActivityMode(22, "AT+CCLK=?");
	// Detail lists opened by other screens.
	public static final ActivityMode CALENDAR_DETAIL = new ActivityMode(23, null);
	public static final ActivityMode DEVICE_INFO = new ActivityMode(24, null);
	public static final ActivityMode SMS_DETAIL = new ActivityMode(25, null);

	/**
	 * onCreate picks titles and icons by position here and showMode picks the title by mode.id, so
	 * each entry must sit at its own id. The detail modes 23 to 25 are left out, so they never
	 * become rows; the test checks that no row #23 appears.
	 */
	public static final ActivityMode[] modes = { PHONEBOOK, CALL_LOG, SMS, CALENDAR, CALLS, ALARMS,
			MEDIA_PLAYER, DISPLAY_TEXT, SEND_TEXT, SCREENSHOT, PROFILES, OPERATORS, RINGTONES, LANGUAGES,
			KEY_SOUNDS, KEY_LOCK, APPLICATIONS, JAVA_APPS, RINGER_VOLUME, MEDIA_VOLUME, SEVOL2_VOLUME,
			PHONE_FUNCTION, DATE_TIME };

	/** Probes of the CALLS rows (dial, redial, hang up, hold, last call end), the same as initModem's. */
	static final String[] CALL_PROBES = { "ATD=?;", "AT+BLDN=?", "AT+CHUP=?", "AT+CHLD=?", "AT+CEER=?" };
	/** Probes of the DISPLAY_TEXT rows (alert text, ticker text, clear). */
	static final String[] TEXT_PROBES = { "AT*SELERT=?", "AT*SETICK=?", "AT*SEUIS=?" };

	/**
	 * The rows actually shown. Once unsupported modes are skipped, row positions no longer match
	 * mode ids, which is why a tap reads the mode from the row's tag.
	 */
	ArrayList items = new ArrayList();
	ListView listView;

	@Override
	public final String getScreenTitle() {
		// Falls back to the stored name when the connector holds no BluetoothDevice.
		return connector.device != null ? connector.device.getName() : connector.deviceName;
	}

	@Override
	public final boolean hasInfoButton() {
		return true;
	}

	@Override
	public final void onNavigate() {
		// InfoActivity takes the connection from its static pending field, so the field must be
		// set before the start.
		InfoActivity.pendingConnection = connector;
		startActivity(new Intent(this, InfoActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setupTitleBar();

		// titles[i] and the icon name come from the same index; for example, i = 9 gives
		// SCREENSHOT's title and the icon ic_menu_9.
		String[] titles = loadStringArray(R.array.menu);
		for (int i = 0; i < modes.length; i++) {
			if (!connector.isCommandUnsupported(modes[i].command)) {
				// Large icons give the mode rows the size of the device rows.
				ListItem item = ListItem.createImageAction(titles[i], "ic_menu_" + i, true);
				item.tag = modes[i];
				items.add(item);
			}
		}
		listView = (ListView) findViewById(R.id.list);
		// The adapter holds this same items list, so rows added later would show after the list
		// view is redrawn.
		listView.setAdapter(new ListRowAdapter(this, items));
		listView.setOnItemClickListener(this);

		// A phone without any of the functions can only be left.
		if (items.isEmpty()) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getScreenTitle());
			dialog.setMessage(loadString(R.string.not_supported));
			// The OK button does nothing itself; the dismiss listener below finishes the screen
			// however the dialog closes.
			dialog.setButton(loadString(R.string.btn_ok), new NoOpClickListener(this));
			dialog.setOnDismissListener(new FinishOnDismissListener(this, dialog));
			show(dialog);
		}
	}

	/**
	 * position indexes items, the filtered rows, and never modes.
	 */
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		playClickSound();
		showMode((ActivityMode) ((ListItem) items.get(position)).tag);
	}

	/** Asks whether to disconnect, keep the connection in the background or stay. */
	@Override
	public void onBackPressed() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getScreenTitle());
		dialog.setMessage(loadString(R.string.exit_question));
		// Exit, tested as going back to BtActivity with the connector set to null.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, loadString(R.string.exit), new ListExitClickListener(this, dialog));
		// Keep in background leaves the list and its connector alive; the test checks that
		// connector is still set.
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, loadString(R.string.background), new MoveToBackClickListener(this));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, loadString(R.string.cancel), new ListDismissClickListener(this, dialog));
		// Back pressed on the question too keeps the connection in the background.
		dialog.setOnCancelListener(new MoveToBackCancelListener(this));
		show(dialog);
	}

	@Override
	public void onDestroy() {
		// Every way this screen is destroyed ends the connection, so the next connect must set
		// connector again before a new list starts.
		if (connector != null) {
			connector.dispose();
			connector = null;
		}
		super.onDestroy();
	}

	/**
	 * Any exception from show is logged and swallowed, so a dialog that cannot be shown never ends
	 * the caller's code path.
	 */
	private static void show(AlertDialog dialog) {
		try {
			dialog.show();
		} catch (Exception e) {
			BtInfoUtils.logDebug(Log.getStackTraceString(e));
		}
	}

	/**
	 * Runs ActivityStarter straight away on the calling thread; ModeLoadTask posts the same kind
	 * of starter to the UI thread instead.
	 */
	private void start(Class screen) {
		new ActivityStarter(this, screen).run();
	}

	/**
	 * Opens the screen of a mode. Screens that show what the phone holds are read off the UI thread
	 * by ModeLoadTask, with the wait dialog; the others open at once.
	 */
	public final void showMode(ActivityMode mode) {
		// A closed socket means the phone is gone, and the list can only be left.
		if (connector.socket != null && !connector.socket.isConnected()) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getScreenTitle());
			dialog.setMessage(loadString(R.string.connection_lost));
			dialog.setButton(loadString(R.string.btn_close), new FinishClickListener(this));
			// Cancelling with back also finishes, so the list is never left open over a dead
			// connection.
			dialog.setOnCancelListener(new FinishOnCancelListener(this, dialog));
			show(dialog);
			return;
		}
		// mode.id indexes R.array.menu, which is why ids must equal menu positions.
		String title = loadStringArray(R.array.menu)[mode.id];
		// Every pending field is written before each open, and pendingData is cleared, so a screen
		// never sees data left over from the previous mode; the branches below set pendingData
		// again where they need it.
		ResultView.pendingTitle = title;
		ResultView.pendingMode = mode;
		ResultView.pendingConnection = connector;
		ResultView.pendingListActivity = this;
		ResultView.pendingData = null;

		try {
			if (mode == SEND_TEXT) {
				start(DialogTextActivity.class);
			} else if (mode == MEDIA_PLAYER) {
				start(MediaPlayerActivity.class);
			} else if (mode == DATE_TIME) {
				// The same Calendar instance goes to ResultView and to DatePickerInitializer, so
				// both see one date.
				Calendar calendar = Calendar.getInstance();
				ResultView.pendingData = calendar;
				Dialog.pendingCallback = new DatePickerInitializer(this, calendar);
				start(DialogDateActivity.class);
			} else if (mode == MEDIA_VOLUME || mode == SEVOL2_VOLUME || mode == RINGER_VOLUME) {
				// These reads run on the UI thread before the seek dialog opens, unlike the
				// ModeLoadTask path below.
				int max;
				int value;
				if (mode == RINGER_VOLUME) {
					// For example, a reply with the range (0-5) gives max 5, and the first field
					// after +CRSL: is taken as the current level.
					max = readMax("AT+CRSL=?");
					value = readValue("AT+CRSL?", "+CRSL:", null);
				} else {
					// type 3 is the media volume and type 2 the second one, as DialogSeekActivity sends them
					max = readMax("AT*SEVOL=?");
					// For example, records 2,4 and 3,8 give value 8 for MEDIA_VOLUME and 4 for
					// SEVOL2_VOLUME.
					value = readValue("AT*SEVOL?", "*SEVOL:", mode == MEDIA_VOLUME ? "3" : "2");
				}
				Intent intent = new Intent(this, DialogSeekActivity.class);
				intent.putExtra("max", max);
				intent.putExtra("value", value);
				startActivity(intent);
			} else if (mode == SCREENSHOT) {
				// "*ZISI: <width>,<height>"
				List size = (List) BtInfoUtils.findRecords("*ZISI:", read("AT*ZISI=?")).get(0);
				int width = Integer.parseInt(((String) size.get(0)).trim());
				int height = Integer.parseInt(((String) size.get(1)).trim());
				// Reply 240,320 gives width 240 and height 320; the bitmap is loaded off the UI
				// thread, with the wait dialog passed along.
				new Thread(new BitmapLoadRunnable(this, width, height, showWait(), title)).start();
			} else {
				// Every other mode is read by loadMode on a new thread, with the wait dialog
				// showing.
				new Thread(new ModeLoadTask(this, mode, title, showWait())).start();
			}
		} catch (Exception e) {
			// A refused command, reported by read as an IOException, or a field that is not a
			// number lands here; the error is shown under the mode's title and no screen opens.
			BtInfoUtils.logDebug(Log.getStackTraceString(e));
			showErrorMessage(title, e);
		}
	}

	/** The reply of a command, or an IOException naming the command when the phone refused it. */
	static String read(String command) throws IOException {
		// Any status but OK, ERROR included, becomes an IOException whose text joins the command
		// and the status, such as AT+CRSL?: ERROR.
		AtResponse response = connector.sendCommand(command);
		if (response.status != AtResultCode.OK)
			throw new IOException(command + ": " + response.status);
		return response.getResult();
	}

	/** The upper bound of the last range "(a-b)" in the reply, as test commands list them. */
	static int readMax(String command) throws IOException {
		// Each match overwrites max, so the reply (0-3),(0-15) gives 15. A reply with no range
		// gives 0, which callers take as it is; RINGTONES then lists only the stop row.
		Matcher m = Pattern.compile("\\(\\d+-(\\d+)\\)").matcher(read(command));
		int max = 0;
		while (m.find())
			max = Integer.parseInt(m.group(1));
		return max;
	}

	/**
	 * The first field after prefix, or with type the second field of the record whose first field
	 * is type.
	 */
	static int readValue(String command, String prefix, String type) throws IOException {
		// Records are tried in reply order. Without a type, the first record wins. For example,
		// type 3 with records [2,4] and [3,8] returns 8.
		List records = BtInfoUtils.findRecords(prefix, read(command));
		for (int i = 0; i < records.size(); i++) {
			List record = (List) records.get(i);
			if (type == null)
				return Integer.parseInt(((String) record.get(0)).trim());
			if (type.equals(((String) record.get(0)).trim()))
				return Integer.parseInt(((String) record.get(1)).trim());
		}
		// No matching record, or no record at all, throws with text that ends in the prefix and a
		// question mark.
		throw new IOException(command + ": " + prefix + " ?");
	}

	/** Rows named by the array, the one at current checked and the others checkable. */
	private ArrayList choiceRows(int names, int current) {
		// current must be the array position of the phone's value; readValue 1 checks titles[1]. A
		// value outside the array leaves every row checkable and none checked. Flags 1 and 2 are
		// ListItem's checked and unchecked-checkable bits.
		ArrayList rows = new ArrayList();
		String[] titles = loadStringArray(names);
		for (int i = 0; i < titles.length; i++) {
			ListItem item = ListItem.createSimple(titles[i]);
			item.flags = i == current ? 1 : 2;
			rows.add(item);
		}
		return rows;
	}

	/** Rows of the array whose probe the phone did not reject; index keeps their position. */
	private ArrayList probedRows(int names, String[] probes) {
		// probes needs at least as many entries as the array. index keeps the array position, so a
		// row's action can still be told apart after rejected rows drop out: with the redial probe
		// rejected, the hang-up row keeps index 2.
		ArrayList rows = new ArrayList();
		String[] titles = loadStringArray(names);
		for (int i = 0; i < titles.length; i++) {
			if (!connector.isCommandUnsupported(probes[i])) {
				ListItem item = ListItem.createSimple(titles[i]);
				item.index = i;
				rows.add(item);
			}
		}
		return rows;
	}

	/**
	 * Runs on ModeLoadTask's thread: reads what the mode shows, fills the pending fields of its
	 * screen and returns that screen.
	 */
	final Class loadMode(ActivityMode mode) throws Exception {
		// Every read failure propagates to ModeLoadTask, which shows it. Only CALL_LOG returns its
		// own screen; every other branch, and any mode with no branch, falls through to
		// ResultListActivity with rows, which are empty for an unmatched mode.
		ArrayList rows = new ArrayList();
		if (mode == PHONEBOOK) {
			// a tap loads phone memory (ME) or SIM (SM) by position
			String[] storages = loadStringArray(R.array.phonebook);
			for (int i = 0; i < storages.length; i++)
				rows.add(ListItem.createSimple(storages[i]));
		} else if (mode == CALL_LOG) {
			// dialled, received and missed calls, flags 0, 1 and 2
			String[] memories = { "DC", "RC", "MC" };
			List calls = new ArrayList();
			// i is passed along as the call kind, so the memories must stay in the order DC, RC,
			// MC to match the flags 0, 1 and 2.
			for (int i = 0; i < memories.length; i++)
				calls.addAll(PhoneExporter.readPhonebook(connector, memories[i], i));
			// Sorting after all three reads interleaves dialled, received and missed calls by
			// time.
			Collections.sort(calls, new EntryTimeComparator(this));
			ResultWebActivity.pendingUrl = PhoneExporter.buildCallsHtml(calls, this, true);
			return ResultWebActivity.class;
		} else if (mode == SMS) {
			// all messages (4) in PDU mode, grouped by sender, newest first
			List messages = SmsMessage.parseMessages(read("AT+CMGL=4"), 2);
			Hashtable bySender = new Hashtable();
			// threads keeps one list per sender in the order first seen, and bySender finds that
			// list again for later messages from the same sender.
			ArrayList threads = new ArrayList();
			for (int i = 0; i < messages.size(); i++) {
				SmsMessage sms = (SmsMessage) messages.get(i);
				List thread = (List) bySender.get(sms.sender);
				if (thread == null) {
					thread = new ArrayList();
					bySender.put(sms.sender, thread);
					threads.add(thread);
				}
				thread.add(sms);
			}
			// Each thread is sorted first, so thread.get(0) below is its first message in
			// CallTimeComparator order; the threads are then ordered by GroupedCallComparator
			// built on the same comparator.
			for (int i = 0; i < threads.size(); i++)
				Collections.sort((List) threads.get(i), new CallTimeComparator(this));
			Collections.sort(threads, new GroupedCallComparator(this, new CallTimeComparator(this)));
			for (int i = 0; i < threads.size(); i++) {
				List thread = (List) threads.get(i);
				SmsMessage newest = (SmsMessage) thread.get(0);
				ListItem item = ListItem.createItem(newest.body, newest.sender);
				item.imageName = "ic_menu_dialog";
				// The whole thread rides in the tag, so the next screen can show every message of
				// that sender.
				item.tag = thread;
				rows.add(item);
			}
		} else if (mode == CALENDAR) {
			String calendar = read("AT*EVCAL?");
			// The raw calendar text goes to the next screen beside the parsed rows.
			ResultView.pendingData = calendar;
			Vector events = CalendarEvent.parseEvents(calendar);
			DateFormat format = new SimpleDateFormat(loadString(R.string.calendar_date_format));
			for (int i = 0; i < events.size(); i++) {
				CalendarEvent event = (CalendarEvent) events.get(i);
				Date start = event.getDate("DTSTART");
				// An event without DTSTART gets an empty title, not a failure.
				ListItem item = ListItem.createItem(start == null ? "" : format.format(start), event.getString("SUMMARY"));
				item.tag = event;
				rows.add(item);
			}
		} else if (mode == ALARMS) {
			// +CALA: <time>,<slot>,<type>,<text>,<weekdays>; records of an empty slot are shorter
			List records = BtInfoUtils.parseRecordsWithPrefix(read("AT+CALA?"), "+CALA:");
			// days is indexed by weekday number minus one, so weekday 1 is days[0].
			String[] days = loadStringArray(R.array.calendar_rules);
			String[] texts = loadStringArray(R.array.alarm);
			for (int i = 0; i < records.size(); i++) {
				List record = (List) records.get(i);
				// The weekday field is at index 4, so a null record or one with 4 or fewer fields,
				// such as an empty slot, is skipped.
				if (record == null || record.size() <= 4)
					continue;
				String weekdays = ((String) record.get(4)).trim();
				String subtitle;
				// Examples: an empty field gives texts[0], 0 gives texts[3], and 1,3 gives
				// days[0], then a comma, then days[2].
				if (weekdays.length() == 0) {
					subtitle = texts[0];
				} else if (weekdays.equals("0")) {
					subtitle = texts[3];
				} else {
					String[] numbers = weekdays.split(",");
					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < numbers.length; j++)
						sb.append(j > 0 ? ", " : "").append(days[Integer.parseInt(numbers[j].trim()) - 1]);
					subtitle = sb.toString();
				}
				ListItem item = ListItem.createItem((String) record.get(0), subtitle);
				item.imageName = "ic_menu_5";
				// index holds the slot number from field 1, not the row position.
				item.index = Integer.parseInt(((String) record.get(1)).trim());
				rows.add(item);
			}
		} else if (mode == CALLS) {
			// CALLS has no probe of its own; each action row is probed here, and rejected ones are
			// left out.
			rows = probedRows(R.array.calls, CALL_PROBES);
		} else if (mode == DISPLAY_TEXT) {
			rows = probedRows(R.array.display_text, TEXT_PROBES);
		} else if (mode == PROFILES) {
			// *EAPN: <number>,<name> for each profile; *EAPS: <number> is the active one
			int current = readValue("AT*EAPS?", "*EAPS:", null);
			List records = BtInfoUtils.findRecords("*EAPN:", read("AT*EAPN?"));
			for (int i = 0; i < records.size(); i++) {
				List record = (List) records.get(i);
				ListItem item = ListItem.createSimple((String) record.get(1));
				item.flags = Integer.parseInt(((String) record.get(0)).trim()) == current ? 1 : 2;
				rows.add(item);
			}
		} else if (mode == KEY_SOUNDS) {
			rows = choiceRows(R.array.key_sounds, readValue("AT*ESKS?", "*ESKS:", null));
		} else if (mode == KEY_LOCK) {
			rows = choiceRows(R.array.key_lock, readValue("AT*ESKL?", "*ESKL:", null));
		} else if (mode == PHONE_FUNCTION) {
			rows = choiceRows(R.array.phone_function, readValue("AT+CFUN?", "+CFUN:", null));
		} else if (mode == OPERATORS) {
			// +COPS: (<state>,"<long name>","<short name>","<numeric code>"),...
			rows.add(ListItem.createSimple(loadString(R.string.automatic)));
			// Only the long name and the numeric code are captured, so the reply
			// (2,"Long","Short","12345") gives the title Long and the subtitle 12345. The
			// automatic row added above sits at position 0, so operator rows start at 1.
			Matcher m = Pattern.compile("\\(\\d+,\"([^\"]*)\",\"[^\"]*\",\"([^\"]*)\"").matcher(read("AT+COPS=?"));
			while (m.find()) {
				ListItem item = ListItem.createItem(m.group(1), m.group(2));
				// The tag keeps the name and the code together for the row's action.
				item.tag = new String[] { m.group(1), m.group(2) };
				rows.add(item);
			}
		} else if (mode == RINGTONES) {
			// position 0 stops playing, position n plays ringtone n
			int count = readMax("AT+CRMP=?");
			rows.add(ListItem.createSimple(loadString(R.string.stop)));
			// The ringtone number fills the format argument of R.string.ringtone.
			for (int i = 1; i <= count; i++)
				rows.add(ListItem.createSimple(getString(R.string.ringtone, i)));
		} else if (mode == LANGUAGES) {
			// Both replies must hold at least one +CLAN: record, or get(0) throws and the error is
			// shown.
			List current = (List) BtInfoUtils.findRecords("+CLAN:", read("AT+CLAN?")).get(0);
			List codes = (List) BtInfoUtils.findRecords("+CLAN:", read("AT+CLAN=?")).get(0);
			for (int i = 0; i < codes.size(); i++) {
				// Parentheses and quotes are stripped from each field, so a field written as ("en"
				// becomes en.
				String code = ((String) codes.get(i)).replace("(", "").replace(")", "").replace("\"", "").trim();
				// The title is the language name in the device's own locale; the code stays as
				// subtitle and tag.
				ListItem item = ListItem.createItem(new Locale(code).getDisplayLanguage(), code);
				item.tag = code;
				item.flags = code.equals(current.get(0)) ? 1 : 2;
				rows.add(item);
			}
		} else if (mode == APPLICATIONS) {
			String[] names = loadStringArray(R.array.applications);
			for (int i = 0; i < names.length; i++)
				rows.add(ListItem.createSimple(names[i]));
		} else if (mode == JAVA_APPS) {
			// *EJAVA: <name>,<vendor>,<running>,<stop id>,<delete id>,<start id>
			List records = BtInfoUtils.findRecords("*EJAVA:", read("AT*EJAVA?"));
			for (int i = 0; i < records.size(); i++) {
				List record = (List) records.get(i);
				// A job counts as running only when field 2 is exactly 1 after trimming; the icon
				// shows this.
				boolean running = "1".equals(((String) record.get(2)).trim());
				ListItem item = ListItem.createImageAction((String) record.get(1), running ? "ic_menu_17" : "ic_menu_off", false);
				item.subtitle = (String) record.get(0);
				// The full record is kept, so the id fields at 3 to 5 stay available to the row's
				// actions.
				item.tag = record;
				rows.add(item);
			}
		}
		// A static hand-off: ResultListActivity reads these rows when it starts on the UI thread
		// after this returns.
		ResultListActivity.pendingItems = rows;
		return ResultListActivity.class;
	}
}
