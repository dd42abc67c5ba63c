/*
 * Plays the phone-control rows of the function list through the Player, a scripted user acting on
 * a Phone stub loaded from examples/phone.txt. Each step returns the rendered screen as text.
 * Phone.take hands over, and forgets, the AT commands sent since the last call. Tests first open a
 * row through open. They then tap, type, rotate or inject unsolicited phone lines, and check both
 * the screen text and the exact command sequence. Phone.put overrides the reply to a command, so
 * refusals, errors and odd replies can be played without changing the example file.
 */
package sk.nornelor.btinfo;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sk.nornelor.btinfo.stubs.Phone;
import sk.nornelor.btinfo.stubs.Player;

/** The phone-control functions of the function list, played as a user. */
@RunWith(RobolectricTestRunner.class)
public class PhoneControlTest {
	Player p;

	@Before
	public void setUp() throws Exception {
		// A new Phone and Player for each test, so stubbed replies and queued commands never carry
		// over between tests.
		p = new Player(new Phone(new File("examples/phone.txt")));
		p.out = null;
	}

	@After
	public void tearDown() {
		p.close();
	}

	/** Connects, forgets the set-up commands and opens a row of the function list. */
	String open(String row) {
		// Discarding the connect-time commands lets later sent calls see only what the row itself
		// sends.
		p.step("tap Phone");
		p.phone.take();
		return p.step("tap " + row);
	}

	/**
	 * Returns only the screen after the last step, or null when given no steps.
	 */
	String step(String... steps) {
		String s = null;
		for (String x : steps)
			s = p.step(x);
		return s;
	}

	/**
	 * On failure, prints the missing part together with the whole screen.
	 */
	static void has(String s, String... parts) {
		for (String x : parts)
			assertTrue("[" + x + "] in\n" + s, s.contains(x));
	}

	/**
	 * Also empties the command queue, because take forgets what it returns, so consecutive sent
	 * calls each check a fresh batch.
	 */
	void sent(String... commands) {
		assertEquals(Arrays.asList(commands), p.phone.take());
	}

	@Test
	public void callsDialRedialHangUpHoldAndLastCallEnd() {
		has(open("Calls"), "== ResultListActivity: Calls", "#0 Dial number", "#1 Redial", "#2 Hang up", "#3 Hold", "#4 Last call end");
		// turned, the dialog has no mode and closes
		has(step("tap Dial number", "rotate"), "== ResultListActivity: Calls");
		has(step("tap Dial number", "type 0901123456", "button OK"), "== ResultListActivity: Calls");
		// The typed number is sent as a voice dial, with ';' appended.
		sent("ATD0901123456;");
		step("tap Redial", "tap Hang up", "tap Hold");
		sent("AT+BLDN", "AT+CHUP", "AT+CHLD=2");
		has(step("tap Last call end"), "dialog:\n  Last call end\n  Normal call clearing");
		sent("AT+CEER");
	}

	@Test
	public void callsHideRefusedRowWarnOnEmptyNumberAndShowErrors() throws Exception {
		// With this AT* reply there is no +CHLD, so the Calls list hides Hold and renumbers Last
		// call end as #3.
		p.phone.put("AT*", "D\n+BLDN\n+CHUP\n+CEER\nOK");
		p.phone.put("AT+CHUP", "ERROR");
		String s = open("Calls");
		assertFalse(s, s.contains("Hold"));
		has(s, "#2 Hang up", "#3 Last call end");
		// Confirming an empty number only shows a warning. The sent check below shows that nothing
		// reached the phone.
		s = step("tap Dial number", "button OK");
		has(s, "== DialogTextActivity", "Enter a phone number.");
		step("button OK", "key back");
		has(step("tap Hang up"), "== ResultListActivity: Calls", "dialog:\n  Hang up\n  ERROR\n  [Close]");
		step("button Close");
		// the hidden row keeps the others' commands
		has(step("tap Last call end"), "Normal call clearing");
		sent("AT+CHUP", "AT+CEER");
		// the longest result code ends the reply too
		p.phone.put("ATD0901123456;", "NO CARRIER");
		has(step("tap Dial number", "type 0901123456", "button OK"), "dialog:\n  Dial number\n  NO_CARRIER");
		// the phone ends the link: the command fails and the connector connects again
		step("button Close", "key back");
		p.phone.take();
		// The link drops while the command waits, so the result is UNKNOWN and the reconnect
		// sequence starts with AT+MODE=2.
		p.phone.hangUp();
		has(step("tap Hang up"), "dialog:\n  Hang up\n  UNKNOWN");
		List<String> again = p.phone.take();
		// the hang up may end the link before the phone has read it
		again.remove("AT+CHUP");
		assertEquals("AT+MODE=2", again.get(0));
		step("button Close");
		has(step("tap Last call end"), "Normal call clearing");
	}

	@Test
	public void displayTextAlertTickerAndClear() {
		open("Display text");
		has(step("tap Alert text", "type Hello", "button OK"), "== ResultListActivity: Display text");
		// Both alert and ticker first send AT*SEUIS=1. Clear display sends AT*SEUIS=0.
		sent("AT*SEUIS=1", "AT*SELERT=\"Hello\",6,1");
		step("tap Ticker text", "type News", "button OK");
		sent("AT*SEUIS=1", "AT*SETICK=\"News\", 1");
		step("tap Clear display");
		sent("AT*SEUIS=0");
	}

	@Test
	public void sendTextAsKeyPresses() {
		has(open("Send text as keys"), "== DialogTextActivity: Send text as keys");
		has(step("type Hi!", "button OK"), "== ListActivity");
		// One key event per character, by its character code: 'H' 72, 'i' 105, '!' 33.
		sent("AT*EKSE=72", "AT*EKSE=105", "AT*EKSE=33");
	}

	@Test
	public void mediaPlayerButtonsMenuAndPhoneReports() {
		has(open("Media player"), "== MediaPlayerActivity", "seek 9/15");
		// Opening the player reads the volume, which sets the seek bar to 9/15.
		sent("AT*SEVOL?");
		step("button previous", "button play", "button stop", "button pause", "button next");
		// Button to code: previous 6, play 1, stop 0, pause 2, next 5.
		sent("AT*SEMP=6", "AT*SEMP=1", "AT*SEMP=0", "AT*SEMP=2", "AT*SEMP=5");
		String s = step("key menu");
		has(s, "== ContextMenuActivity", "#0 Next playlist", "#3 Repeat one");
		// The menu holds exactly four entries, #0 to #3.
		assertFalse(s, s.contains("#4"));
		has(step("tap Shuffle"), "== MediaPlayerActivity");
		sent("AT*SEMP=8");
		step("phone *SEMMII: 1,\"Artist\"");
		// Artist and title arrive as separate lines and are joined as "Artist - Song" in the
		// player's row. No toast is shown while the player is on screen.
		s = step("phone *SEMMII: 2,\"Song\"");
		has(s, "#0 Artist - Song");
		assertFalse(s, s.contains("toast:"));
		has(step("phone *SEVOLI: 3,5"), "seek 5/15");
	}

	@Test
	public void volumesBySeekDialog() {
		has(open("Media volume"), "== DialogSeekActivity: Media volume", "seek: 9/15");
		// Discards the commands from opening the dialog, so sent sees only the seek.
		p.phone.take();
		step("seek 12");
		sent("AT*SEVOL=3,12");
		// The ringer volume goes through AT+CRSL with a 5-step range. The second media volume uses
		// AT*SEVOL with first argument 2 instead of 3.
		has(step("key back", "tap Ringer volume"), "seek: 3/5");
		p.phone.take();
		step("seek 4");
		sent("AT+CRSL=4,1");
		has(step("key back", "tap Second media volume"), "seek: 4/15");
		p.phone.take();
		step("seek 2");
		sent("AT*SEVOL=2,2");
	}

	@Test
	public void screenshotShownSavedAndShared() {
		has(open("Screenshot"), "== ResultImageActivity: Screenshot", "image: 8x6");
		// The capture is preceded by a support query and an AT+CLCK status query.
		sent("AT*ZISI=?", "AT+CLCK=\"CS\",0", "AT*ZISI");
		Bitmap b = ((ResultImageActivity) p.top()).image;
		// Pixel checks on corners and one inner pixel confirm the colours and orientation of the
		// decoded 8x6 image.
		assertEquals(Color.RED, b.getPixel(0, 0));
		assertEquals(0xFF00AA00, b.getPixel(2, 0));
		assertEquals(Color.BLACK, b.getPixel(7, 0));
		assertEquals(Color.BLUE, b.getPixel(0, 5));
		has(step("longpress image"), "== ContextMenuActivity: Screenshot", "#0 Save", "#1 Share");
		has(step("tap Save"), "toast: Screenshot saved.");
		step("longpress image");
		has(step("tap Share"), "left the app: android.intent.action.CHOOSER", "type=image/png");
		has(step("menu Save"), "toast: Screenshot saved.");
		has(step("menu Share"), "type=image/png");
		// Only the two Share actions left the app. Save stays inside it.
		assertEquals(2, p.left.size());
	}

	@Test
	public void screenshotBrokenReplyShowsError() {
		// A reply too short for the image shows an error dialog and opens no image screen.
		p.phone.put("AT*ZISI", "*ZISI: FFFF0000FF00\nOK");
		String s = open("Screenshot");
		has(s, "== ListActivity", "dialog:\n  Screenshot");
		assertFalse(s, s.contains("ResultImageActivity"));
	}

	@Test
	public void profilesTapMovesCheck() {
		has(open("Profiles"), "#0 [ ] Normal", "#1 [x] Meeting", "#2 [ ] Outdoors");
		p.phone.take();
		has(step("tap Normal"), "#0 [x] Normal", "#1 [ ] Meeting");
		// Row #0, Normal, is sent as profile 1, so row n maps to n+1.
		sent("AT*EAPS=1");
	}

	@Test
	public void operatorsAutomaticOrChosenThenReread() {
		has(open("Operators"), "#0 Automatic", "#1 Orange SK | 23101", "#2 Telekom SK | 23102");
		p.phone.take();
		has(step("tap Orange SK"), "== ResultListActivity: Operators", "#1 Orange SK");
		// The operator is chosen by its numeric code, then the list is read again with AT+COPS=?.
		sent("AT+COPS=1,2,\"23101\"", "AT+COPS=?");
		has(step("tap Automatic"), "== ResultListActivity: Operators");
		sent("AT+COPS=0", "AT+COPS=?");
	}

	@Test
	public void refusedChoicesShowErrorAndKeepList() {
		p.phone.put("AT*EAPS=3", "ERROR");
		p.phone.put("AT+COPS=0", "ERROR");
		open("Profiles");
		// A refused choice leaves the old check in place and shows the reply.
		has(step("tap Outdoors"), "#1 [x] Meeting", "#2 [ ] Outdoors", "dialog:\n  Outdoors\n  ERROR");
		step("button Close", "key back", "tap Operators");
		p.phone.take();
		has(step("tap Automatic"), "== ResultListActivity: Operators", "dialog:\n  Automatic\n  ERROR");
		sent("AT+COPS=0");
	}

	@Test
	public void ringtonesPlayAndStop() {
		has(open("Ringtones"), "#0 Stop", "#1 Ringtone 1", "#3 Ringtone 3");
		p.phone.take();
		step("tap Ringtone 2");
		// Playing a ringtone sends 14 and 0 before the ringtone number. Stop sends only 14 and 0.
		sent("AT+CRMP=14", "AT+CRMP=0", "AT+CRMP=2");
		step("tap Stop");
		sent("AT+CRMP=14", "AT+CRMP=0");
	}

	@Test
	public void languagesCurrentCheckedAndChosenReread() {
		has(open("Languages"), "#0 [x] English | en", "#1 [ ] German | de", "#2 [ ] Slovak | sk");
		p.phone.take();
		// The reply changes here so that the re-read after setting reports German.
		p.phone.put("AT+CLAN?", "+CLAN: \"de\"\nOK");
		has(step("tap German"), "== ResultListActivity: Languages", "#0 [ ] English", "#1 [x] German");
		sent("AT+CLAN=\"de\"", "AT+CLAN?", "AT+CLAN=?");
	}

	@Test
	public void keySoundsTapMovesCheck() {
		has(open("Key sounds"), "#0 [ ] Off", "#1 [x] Click", "#2 [ ] Tone");
		p.phone.take();
		has(step("tap Tone"), "#1 [ ] Click", "#2 [x] Tone");
		sent("AT*ESKS=2");
	}

	@Test
	public void keyLockTapMovesCheck() {
		has(open("Key lock"), "#0 [x] Unlocked", "#1 [ ] Locked");
		p.phone.take();
		has(step("tap Locked"), "#0 [ ] Unlocked", "#1 [x] Locked");
		sent("AT*ESKL=1");
	}

	@Test
	public void applicationsSendTheirCodes() {
		has(open("Applications"), "#0 Messages: new message", "#7 Application 3: function 3");
		for (int i = 0; i < 8; i++)
			p.step("tap #" + i);
		sent("AT*EAPP=0,0", "AT*EAPP=0,1", "AT*EAPP=0,4", "AT*EAPP=4,0", "AT*EAPP=7,1", "AT*EAPP=7,0", "AT*EAPP=10,0", "AT*EAPP=3,3");
	}

	@Test
	public void javaAppsStartStopAndDelete() {
		has(open("Java applications"), "#0 Opera | Opera Mini", "#1 Games Inc | Chess");
		p.phone.take();
		has(step("tap Chess"), "== ResultListActivity: Java applications", "#1 Games Inc | Chess");
		// Tapping a row toggles the app between start and stop and then re-reads the list. The
		// long-press menu offers Start or Stop to match that state.
		sent("AT*EJAVA=6,32", "AT*EJAVA?");
		step("tap Opera");
		sent("AT*EJAVA=4,11", "AT*EJAVA?");
		has(step("longpress Chess"), "== ContextMenuActivity: Chess", "#0 Start", "#1 Delete");
		has(step("key back", "longpress Opera"), "#0 Stop", "#1 Delete");
		has(step("tap Delete"), "== ResultListActivity: Java applications");
		sent("AT*EJAVA=2,21", "AT*EJAVA?");
	}

	@Test
	public void phoneFunctionSetOrRefused() {
		has(open("Phone function"), "#0 [ ] Minimum (off)", "#1 [x] Full", "#4 [ ] Flight mode");
		p.phone.take();
		has(step("tap Flight mode"), "#1 [ ] Full", "#4 [x] Flight mode");
		sent("AT+CFUN=4");
		p.phone.put("AT+CFUN=0", "ERROR");
		// The refused CFUN=0 leaves Flight mode checked.
		has(step("tap Minimum"), "#0 [ ] Minimum (off)", "#4 [x] Flight mode", "dialog:\n  Minimum (off)\n  ERROR");
		sent("AT+CFUN=0");
	}

	@Test
	public void dateAndTimePickedOrNow() {
		has(open("Date and time"), "== DialogDateActivity: Date and time", "[ ] Set current time");
		has(step("date 2024-06-30", "button OK"), "== DialogAlarmActivity: Date and time");
		has(step("time 08:05", "button OK"), "== ListActivity");
		// The picked date and time go out in one command, after reading the clock once. The zone
		// suffix matches what the phone reported.
		sent("AT+CCLK?", "AT+CCLK=\"24/06/30,08:05:00+04\"");
		// A clock reply with -02 checks that setting the current time keeps the phone's zone
		// suffix, as the pattern below requires.
		p.phone.put("AT+CCLK?", "+CCLK: \"24/05/01,12:30:00-02\"\nOK");
		String today = new SimpleDateFormat("yy/MM/dd").format(new Date());
		has(step("tap Date and time", "check Set current time", "button OK"), "== ListActivity");
		List<String> c = p.phone.take();
		assertEquals(c.toString(), 2, c.size());
		assertTrue(c.get(1), c.get(1).matches("AT\\+CCLK=\"" + today + ",\\d\\d:\\d\\d:\\d\\d-02\""));
	}

	@Test
	public void connectionInfoFromTitleBar() {
		p.step("tap Phone");
		// The title-bar info button shows the connected device's name and address, the character
		// set and the link state.
		has(step("button info"), "== InfoActivity: Connection info", "#0 Device | Phone (00:11:22:33:44:55)",
			"#1 Character set | utf-8", "#2 Connected | Yes");
	}
}
