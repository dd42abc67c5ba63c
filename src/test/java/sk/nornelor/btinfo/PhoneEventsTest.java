/*
 * Injects unsolicited phone lines into a connected app. The tests check the notifications these
 * raise, the NotifyActivity pages they open and the commands sent from their buttons. They also
 * cover the media toasts and the settings' notification test and switch. Every test except the
 * settings one calls connect first, which discards the connect-time commands so take sees only
 * what the events cause.
 */
package sk.nornelor.btinfo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sk.nornelor.btinfo.stubs.Phone;
import sk.nornelor.btinfo.stubs.Player;

/** What the phone reports, and the settings' test notification. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEventsTest {
	/**
	 * Two incoming-call lines with different numbers, for the repeat suppression and the second
	 * caller.
	 */
	static final String CALL_A = "phone +CLIP: \"0905333444\",129", CALL_B = "phone +CLIP: \"0911000111\",129";
	Player p;

	@Before
	public void setUp() throws Exception {
		p = new Player(new Phone(new File("examples/phone.txt")));
		p.out = null;
	}

	@After
	public void tearDown() {
		p.close();
	}

	private String connect() {
		String s = p.step("tap Phone");
		p.phone.take();
		return s;
	}

	private static void has(String s, String... parts) {
		for (String x : parts)
			assertTrue(x + " in:\n" + s, s.contains(x));
	}

	@Test
	public void incomingCallAnswerAndBusy() {
		connect();
		// the line arrives in two parts, between the reader's polls
		p.phone.sendRaw("\r\n+CLIP: \"0905333444\",1");
		// The waits let the reader poll. The notification appears only after the rest of the line
		// arrives.
		p.step("wait 300");
		p.phone.sendRaw("29\r\n");
		has(p.step("wait 300"), "notification: Incoming call | 0905333444");
		// the same number again within 4 s: no second notification
		assertFalse(p.step(CALL_A).contains("notification:"));
		String s = p.step("notification");
		has(s, "== NotifyActivity: Incoming call", "0905333444", "[Answer]", "[Busy]");
		// Opening the page asks the phone for its current calls.
		assertEquals(Arrays.asList("AT+CLCC"), p.phone.take());
		p.step("button Busy");
		assertEquals(Arrays.asList("AT+CHUP"), p.phone.take());
		// Busy hangs up and closes the page, back to the list.
		assertTrue(p.top() instanceof ListActivity);

		// another number notifies; AT+CLCC no longer lists the call: no buttons
		has(p.step(CALL_B), "notification: Incoming call | 0911000111");
		// An empty call list means the call has ended, so the page shows no buttons.
		p.phone.put("AT+CLCC", "OK");
		s = p.step("notification");
		has(s, "== NotifyActivity: Incoming call", "0911000111");
		assertFalse(s, s.contains("[Answer]") || s.contains("[Busy]"));
		p.step("key back");

		// the call list unavailable keeps the buttons; Answer sends ATA and closes
		p.phone.put("AT+CLCC", "ERROR");
		has(p.step(CALL_A), "notification: Incoming call | 0905333444");
		has(p.step("notification"), "[Answer]", "[Busy]");
		p.phone.take();
		p.step("button Answer");
		assertEquals(Arrays.asList("ATA"), p.phone.take());
		assertTrue(p.top() instanceof ListActivity);
	}

	@Test
	public void newMessagePage() {
		connect();
		String s = p.step("phone +CMTI: \"SM\",3");
		has(s, "notification: 0905333444 | Ahoj, čo robíš?");
		// The message is read from the store and index that +CMTI reported.
		assertEquals(Arrays.asList("AT+CPMS=\"SM\"", "AT+CMGR=3"), p.phone.take());
		has(p.step("notification"), "== NotifyActivity: New message", "Ahoj, čo robíš? 0905333444");
		has(p.step("menu Save"), "toast: Messages saved.");
		p.step("menu Share");
		Intent send = p.left.get(p.left.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/html", send.getType());
		Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// the shared stream is the page that is shown
		assertTrue(String.valueOf(u), u.getPath().endsWith("/sms.htm") && new File(u.getPath()).isFile());
		has(p.step("longpress #0"), "== ContextMenuActivity", "#0 Copy text", "#1 Share", "#2 Show details");
		p.step("key back");
		p.step("key back");

		// the message cannot be read: no notification
		p.phone.put("AT+CMGR=3", "ERROR");
		// The read is still attempted, but its failure raises no notification.
		assertFalse(p.step("phone +CMTI: \"SM\",3").contains("notification:"));
		assertEquals(Arrays.asList("AT+CPMS=\"SM\"", "AT+CMGR=3"), p.phone.take());
	}

	@Test
	public void alarmDismissAndSnooze() {
		connect();
		has(p.step("phone +CALV: 1"), "notification: BT Info | Alarm clock");
		has(p.step("notification"), "== NotifyActivity: Alarm clock", "[Dismiss]", "[Snooze]");
		// Snooze sends AT+CAPD=540 and Dismiss sends AT+CAPD=0.
		p.phone.put("AT+CAPD=540", "ERROR");
		String s = p.step("button Snooze");
		// the error keeps the screen
		has(s, "== NotifyActivity: Alarm clock", "dialog:", "ERROR");
		assertEquals(Arrays.asList("AT+CAPD=540"), p.phone.take());
		p.step("button Close");
		p.step("button Dismiss");
		assertEquals(Arrays.asList("AT+CAPD=0"), p.phone.take());
		assertTrue(p.top() instanceof ListActivity);
	}

	@Test
	public void statusTextAndVolume() {
		connect();
		// The artist alone raises no toast. The title triggers the joined text, and an empty title
		// shows the artist alone.
		assertFalse(p.step("phone *SEMMII: 1,\"Artist\"").contains("toast:"));
		has(p.step("phone *SEMMII: 2,\"Song\""), "== ListActivity", "toast: ", "Artist - Song\n");
		has(p.step("phone *SEMMII: 2,\"\""), "toast: ", " Artist\n");
		has(p.step("phone *SEVOLI: 3,5"), "toast: ", "seek: 5/15\n");

		// the open media player shows them in its rows, no toast
		has(p.step("tap Media player"), "== MediaPlayerActivity", "#0 Artist", "seek 9/15");
		p.step("phone *SEMMII: 2,\"Tune\"");
		String s = p.step("phone *SEVOLI: 3,12");
		has(s, "#0 Artist - Tune", "seek 12/15");
		assertFalse(s, s.contains("toast:"));

		// covered by its menu, the player is not active: the toast again
		p.step("key menu");
		// A volume report toasts the new level on its 15-step scale.
		has(p.step("phone *SEVOLI: 3,2"), "toast: ", "seek: 2/15\n");
	}

	@Test
	public void testNotificationAndNotificationsOff() {
		p.step("menu Settings");
		has(p.step("tap Test notification"), "notification: Test notification | Notifications are working.");
		has(p.step("notification"), "== NotifyActivity: BT Info", "Test notification");
		p.step("key back");

		// "Show notifications" off: calls, messages and alarms notify nothing
		p.step("tap Show notifications");
		p.step("key back");
		connect();
		String s = p.step(CALL_A) + p.step("phone +CMTI: \"SM\",3") + p.step("phone +CALV: 1");
		assertFalse(s, s.contains("notification:"));
		// With notifications off, the message is not even read, so nothing is sent.
		assertTrue(p.phone.take().isEmpty());
	}
}
