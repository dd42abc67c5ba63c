/*
 * Runs the app under Robolectric through the Player and Phone stubs, which load the example phone
 * from examples/phone.txt. Tests drive it with text actions such as tap Phone or key back passed
 * to step, then search the returned text with has. phone.put sets a reply for a command, and
 * phone.take returns the commands sent, so tests can compare them with INIT. The tests cover the
 * device list, connecting, settings, about and leaving the function list.
 */
package sk.nornelor.btinfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import sk.nornelor.btinfo.stubs.Phone;
import sk.nornelor.btinfo.stubs.Player;

/** The device screen (BtActivity) and what it opens, and leaving the function list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
	Player p;

	/**
	 * A new Player for each test, so no screens carry over between tests; tearDown closes it.
	 */
	@Before
	public void setUp() throws Exception {
		p = new Player(new Phone(new File("examples/phone.txt")), false);
		p.out = null;
	}

	@After
	public void tearDown() {
		p.close();
	}

	/**
	 * Each part must occur somewhere in s; a failure message prints the whole text.
	 */
	static void has(String s, String... parts) {
		for (String x : parts)
			assertTrue("no '" + x + "' in:\n" + s, s.contains(x));
	}

	/**
	 * The commands a successful connect sends with the example phone, in order;
	 * connectShowsFunctionList expects exactly these, so no function probe is sent there.
	 */
	static final List<String> INIT = Arrays.asList("AT", "AT+MODE=2", "AT+CSCS=?", "AT+CSCS=\"UTF-8\"", "AT+CMER=0,0",
		"AT*SEMMIR=7", "AT*SEVOLIR=1", "AT*ECAM=1", "AT+CLIP=1", "AT+CNMI=2,1,0,1", "AT+CMGF=0", "AT*");

	SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Checks that the disabled paired headset cannot be opened, and that a refresh with discovery
	 * running adds found devices under their own header.
	 */
	@Test
	public void listsDevicesAndRefreshes() {
		String s = p.start();
		has(s, "#0 Found devices (header)\n  #1 Paired devices (header)\n  #2 Headset (disabled)\n  #3 Phone\n");
		s = p.step("tap Headset");
		has(s, "row #2 is not enabled");
		assertTrue(p.top() instanceof BtActivity);
		// Discovery is stopped first, so the assertion after the refresh proves that the refresh
		// started it.
		p.adapter.cancelDiscovery();
		p.step("menu Refresh devices");
		assertTrue(p.adapter.isDiscovering());
		// left empty means the refresh opened nothing outside the app while Bluetooth was on.
		assertTrue(p.left.isEmpty());
		s = p.step("found Nokia");
		has(s, "#0 Found devices (header)\n  #1 Nokia\n  #2 Paired devices (header)");
	}

	/**
	 * With Bluetooth off, a refresh leaves the app with an enable request, and the answer rebuilds
	 * the list and starts discovery.
	 */
	@Test
	public void refreshAsksToEnableBluetooth() {
		shadowOf(p.adapter).setEnabled(false);
		p.start();
		p.left.clear();
		String s = p.step("menu Refresh devices");
		has(s, "left the app: " + BluetoothAdapter.ACTION_REQUEST_ENABLE + " (for result)");
		assertEquals(1, p.left.size());
		// the answer rebuilds the list (a device paired meanwhile shows) and starts discovery
		shadowOf(p.adapter).setBondedDevices(new HashSet<>(Arrays.asList(p.device, Player.device("Nokia", "00:11:22:33:44:88", 0x20C, 0x1101))));
		// Stopped here, so isDiscovering below shows that the answer started discovery again.
		p.adapter.cancelDiscovery();
		s = p.step("answer ok");
		has(s, "#1 Paired devices (header)\n  #2 Nokia\n  #3 Phone");
		assertTrue(p.adapter.isDiscovering());
	}

	/**
	 * Without Bluetooth support, only an error dialog shows, and closing it leaves no activity.
	 */
	@Test
	public void noBluetoothDialog() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		String s = p.start();
		has(s, "dialog:", "This device does not support Bluetooth.", "[Close]");
		has(p.step("button Close"), "(the app has no activity)");
	}

	/**
	 * A connect shows rows #0 to #22 under the device name, sends INIT, and leaves the progress
	 * dialog dismissed.
	 */
	@Test
	public void connectShowsFunctionList() {
		p.start();
		String s = p.step("tap Phone");
		has(s, "== ListActivity: Phone", "#0 Phonebook", "#17 Java applications", "#22 Date and time");
		// Row #23 would mean a detail mode had leaked into the list.
		assertFalse(s, s.contains("#23"));
		assertEquals(INIT, p.phone.take());
		ProgressDialog pd = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				pd = (ProgressDialog) d;
		assertNotNull("no progress dialog", pd);
		assertEquals("Phone", String.valueOf(shadowOf(pd).getTitle()));
		// The progress dialog was shown during the connect and must be closed once the list is up.
		assertFalse(pd.isShowing());
		// the title bar's info button opens the connection info
		has(p.step("button info"), "== InfoActivity");
	}

	/**
	 * Covers a phone that refuses AT, after which nothing further is sent, and a socket that
	 * cannot be made, which sends nothing at all.
	 */
	@Test
	public void connectFailures() {
		p.start();
		p.phone.put("AT", "ERROR");
		String s = p.step("tap Phone");
		has(s, "== BtActivity", "dialog:\n  Phone\n  The device does not answer AT commands.", "[Close]");
		// The failure stops the connect after the first command.
		assertEquals(Arrays.asList("AT"), p.phone.take());
		s = p.step("button Close");
		assertFalse(s, s.contains("dialog:"));
		// the socket cannot be made: the error dialog under the device name
		p.phone.put("AT", "OK");
		// Bluetooth turned off makes the socket fail before any command is sent.
		shadowOf(p.adapter).setEnabled(false);
		s = p.step("tap Phone");
		has(s, "== BtActivity", "dialog:\n  Phone\n", "[Close]");
		assertTrue(p.top() instanceof BtActivity);
		// Nothing is sent when no socket exists.
		assertTrue(p.phone.take().isEmpty());
	}

	@Test
	public void unsupportedFunctionsHiddenUnlessSettingOff() {
		// Sets replies that hide only Java applications, then turns the hiding setting off and
		// reconnects.
		p.phone.put("AT*", "OK");
		p.phone.put("AT*EJAVA=?", "ERROR");
		p.start();
		String s = p.step("tap Phone");
		has(s, "== ListActivity", "Screenshot", "Call log");
		assertFalse(s, s.contains("Java applications"));
		// The rejected probe was really sent, so the row is hidden because of the reply.
		assertTrue(p.phone.take().contains("AT*EJAVA=?"));
		p.step("key back");
		p.step("button Exit");
		p.step("menu Settings");
		has(p.step("tap Hide unsupported functions"), "#1 [ ] Hide unsupported functions");
		p.step("key back");
		s = p.step("tap Phone");
		has(s, "#17 Java applications", "#22 Date and time");
		// With hiding off, the final INIT command is not sent on connect either.
		assertEquals(INIT.subList(0, INIT.size() - 1), p.phone.take());
	}

	/**
	 * The context menu lists Connect and Show info, closes on rotation, and the info sends no
	 * command to the phone.
	 */
	@Test
	public void deviceInfo() {
		p.start();
		has(p.step("longpress Phone"), "== ContextMenuActivity: Phone", "Connect", "Show info");
		// turned, the menu has none to show and closes
		has(p.step("rotate"), "== BtActivity");
		p.step("longpress Phone");
		String s = p.step("tap Show info");
		has(s, "Name | Phone", "Address | 00:11:22:33:44:55", "Bond state | Paired", "Class | Phone Smartphone", "Serial Port");
		// The info is read from the Bluetooth device alone, so the phone receives nothing.
		assertTrue(p.phone.take().isEmpty());
	}

	/**
	 * Turning notifications off disables their dependent rows, and the chosen values are saved to
	 * the default preferences under the keys checked at the end.
	 */
	@Test
	public void settings() {
		p.start();
		String s = p.step("menu Settings");
		has(s, "#1 [x] Hide unsupported functions", "#2 [x] Keep connection alive", "#3 [x] Reconnect automatically",
			"#5 [x] Show notifications", "#6 [x] Vibrate\n  #7 Notification sound\n  #8 Test notification\n");
		s = p.step("tap Show notifications");
		// The three notification rows depend on Show notifications and are disabled with it.
		has(s, "#5 [ ] Show notifications", "#6 [x] Vibrate (disabled)", "#7 Notification sound (disabled)", "#8 Test notification (disabled)");
		p.step("tap Show notifications");
		p.step("tap Keep connection alive");
		s = p.step("tap Notification sound");
		has(s, "left the app: " + RingtoneManager.ACTION_RINGTONE_PICKER);
		p.step("answer ok content://media/internal/audio/media/7");
		s = p.step("tap Test notification");
		has(s, "notification: Test notification");
		has(p.step("notification"), "== NotifyActivity", "Test notification");
		p.step("key back");
		p.step("key back");
		assertTrue(p.top() instanceof BtActivity);
		// KeepAlive was tapped once, so it is saved as false; Notifications was tapped twice, so
		// it is back to true.
		assertFalse(prefs().getBoolean("KeepAlive", true));
		assertTrue(prefs().getBoolean("Notifications", false));
		assertEquals("content://media/internal/audio/media/7", prefs().getString("NotifySound", null));
	}

	/**
	 * The about screen opens from both the info button and the menu, and its three rows each leave
	 * the app with a matching intent.
	 */
	@Test
	public void about() {
		p.start();
		String s = p.step("button info");
		has(s, "== AboutActivity: About", "Version | v1.0", "Author |", "Contact (header)", "E-mail |", "Web |");
		p.step("key back");
		has(p.step("menu About"), "== AboutActivity: About");
		p.step("tap E-mail");
		p.step("tap Web");
		p.step("tap More apps");
		// Each of the three taps leaves the app once, in tap order, which the index checks below
		// rely on.
		assertEquals(3, p.left.size());
		Intent mail = p.left.get(0);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains("@"));
		assertEquals("http://www.devsite.example/Android/bt_info", String.valueOf(p.left.get(1).getData()));
		assertEquals(Intent.ACTION_VIEW, p.left.get(2).getAction());
		assertTrue(String.valueOf(p.left.get(2).getData()).startsWith("market://"));
	}

	/**
	 * Covers the back-key question, its three answers and a lost connection.
	 */
	@Test
	public void leavingFunctionList() throws Exception {
		p.start();
		p.step("longpress Phone");
		has(p.step("tap Connect"), "== ListActivity: Phone");
		assertEquals(INIT, p.phone.take());
		has(p.step("key back"), "Disconnect from the phone?", "[Exit]", "[Keep in background]", "[Cancel]");
		String s = p.step("button Cancel");
		has(s, "== ListActivity");
		assertFalse(s, s.contains("dialog:"));
		p.step("key back");
		has(p.step("button Keep in background"), "== ListActivity", "(moved to the background)");
		// Keep in background must not dispose the connection.
		assertNotNull(ListActivity.connector);
		p.step("key back");
		has(p.step("button Exit"), "== BtActivity");
		// Exit destroys the list, and onDestroy clears the static connector.
		assertNull(ListActivity.connector);
		// a lost connection: the list can only be left
		p.step("tap Phone");
		// Closing the socket makes showMode see a socket that is not connected.
		ListActivity.connector.socket.close();
		s = p.step("tap Phonebook");
		has(s, "== ListActivity", "The connection to the phone was lost.", "[Close]");
		has(p.step("button Close"), "== BtActivity");
	}
}
