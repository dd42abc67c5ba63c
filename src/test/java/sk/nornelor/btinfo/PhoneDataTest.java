/*
 * Plays the phone's data screens (phonebook, call log, messages, calendar and alarm clock) through
 * the Player against the Phone stub from examples/phone.txt. The tests check the AT commands sent,
 * the rendered rows, and the files written by Save and Share. setUp connects and discards the
 * connect-time commands, so each test starts at the function list with an empty command queue.
 * saved reads the files written under the app's storage folder. share and shared pick up the
 * chooser intent that a step leaves in p.left.
 */
package sk.nornelor.btinfo;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.nornelor.btinfo.stubs.Phone;
import sk.nornelor.btinfo.stubs.Player;

/** The phone's data screens, played as a user through the Player. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDataTest {
	Player p;

	@Before public void setUp() throws Exception {
		p = new Player(new Phone(new File("examples/phone.txt")));
		p.out = null;
		p.step("tap Phone");
		p.phone.take();
	}

	@After public void tearDown() {
		p.close();
	}

	static void has(String s, String... parts) {
		for (String x : parts)
			assertTrue(x + " in\n" + s, s.contains(x));
	}

	void sent(String... commands) {
		assertEquals(Arrays.asList(commands), p.phone.take());
	}

	/**
	 * Files are read as UTF-8, so diacritics in names and messages can be compared directly.
	 */
	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** The newest of the count files saved under BT INFO/<device>/<kind> (not the shared ones under ~). */
	static String saved(String kind, int count) throws Exception {
		List<File> l = new ArrayList<>();
		// Each device folder is scanned for the kind subfolder, skipping "~". The asserted count
		// also catches stray extra files.
		for (File d : new File(Environment.getExternalStorageDirectory(), "BT INFO").listFiles())
			if (!d.getName().equals("~") && new File(d, kind).isDirectory())
				l.addAll(Arrays.asList(new File(d, kind).listFiles()));
		assertEquals(l.toString(), count, l.size());
		// The last file after sorting by path is returned as the newest.
		Collections.sort(l);
		return read(l.get(count - 1));
	}

	/** The intent the step shared through a chooser. */
	Intent share(String step, String type) {
		// The step must add exactly one intent to p.left. That intent is a chooser whose
		// EXTRA_INTENT holds the actual send.
		int n = p.left.size();
		p.step(step);
		assertEquals(n + 1, p.left.size());
		Intent i = p.left.get(n).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals(type, i.getType());
		return i;
	}

	String shared(String step, String type) throws Exception {
		// Reads the shared file back through the path of its stream URI.
		return read(new File(((Uri) share(step, type).getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
	}

	@Test public void phonebook() throws Exception {
		has(p.step("tap Phonebook"), "#0 Phone memory\n  #1 SIM card");
		String s = p.step("tap Phone memory");
		// Selects the store, asks for its index range, then reads the whole range 1 to 3.
		sent("AT+CPBS=\"ME\"", "AT+CPBR=?", "AT+CPBR=1,3");
		assertTrue(s, s.matches("(?s).*\\| Anna 0212345678\\s+\\| Anna \\+421901111222\\s+\\| Peter 0905333444\n.*"));
		has(p.step("menu Save"), "toast: Contacts saved.");
		has(saved("Contacts", 1), "Peter");
		has(shared("menu Share", "text/html"), "<b>Anna</b>", "tel:0905333444");
		p.step("key back");
		// This ERROR reply is keyed to the range query that follows selecting the SIM store. The
		// failure then shows as an error dialog.
		p.phone.put("AT+CPBR=? @AT+CPBS=\"SM\"", "ERROR");
		has(p.step("tap SIM card"), "dialog:\n  SIM card\n  #2 ERROR\n  [Close]");
	}

	@Test public void callLog() throws Exception {
		String s = p.step("tap Call log");
		// All three call stores are read, each with its own range query. The regex shows the
		// merged list ordered newest first across stores: 02.05 18:05, then 01.05, 30.04 and
		// 28.04.
		sent("AT+CPBS=\"DC\"", "AT+CPBR=?", "AT+CPBR=1,2", "AT+CPBS=\"RC\"", "AT+CPBR=?", "AT+CPBR=1,1", "AT+CPBS=\"MC\"", "AT+CPBR=?", "AT+CPBR=1,1");
		assertTrue(s, s.matches("(?s).*Peter 0905333444 02.05.2024 18:05\\s+\\| Anna \\+421901111222 01.05.2024 12:30"
			+ "\\s+\\| 0903777888 30.04.2024 07:55\\s+\\| 0212345678 28.04.2024 09:15\n.*"));
		has(p.step("menu Save"), "toast: Call log saved.");
		has(saved("Calls", 1), "0903777888");
		// Each entry is tagged by call kind: answered, dialled or missed.
		has(shared("menu Share", "text/html"), "call_answered' href='tel:0905333444", "call_dialled' href='tel:+421901111222", "call_missed' href='tel:0903777888");
	}

	@Test public void messages() throws Exception {
		// Messages are grouped into one row per number, showing the latest text.
		has(p.step("tap Messages"), "#0 Ahoj, čo robíš? | 0905333444\n  #1 I am on my way :) | +421901111222\n");
		sent("AT+CMGL=4");
		has(p.step("tap #1"), "== ResultWebActivity: +421901111222", "| Hello Anna, see you at 8 01.05.2024 12:30\n\n  | I am on my way");
		has(p.step("longpress #0"), "#0 Copy text\n  #1 Share\n  #2 Show details");
		has(p.step("tap Copy text"), "toast: Text copied");
		ClipboardManager c = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
		assertEquals("Hello Anna, see you at 8", c.getPrimaryClip().getItemAt(0).getText().toString());
		p.step("longpress #1");
		assertEquals("I am on my way :)", share("tap Share", "text/plain").getStringExtra(Intent.EXTRA_TEXT));
		p.step("key back");
		p.step("tap #0");
		p.step("longpress #0");
		// The details page shows the parsed fields of the UCS-2 message.
		has(p.step("tap Show details"), "Status | Received unread", "Index | 3", "Length | 48", "Encoding | UCS-2", "Sender | 0905333444", "Text | Ahoj, čo robíš?");
		p.step("key back");
		p.step("key back");
		has(p.step("longpress #1"), "#0 Save conversation\n  #1 Share conversation");
		has(p.step("tap Save conversation"), "toast: Messages saved.");
		has(saved("SMS", 1), "Hello Anna");
		p.step("longpress #1");
		String s = shared("tap Share conversation", "text/html");
		has(s, "Hello Anna", "I am on my way");
		// Sharing one conversation carries only that number's messages.
		assertFalse(s.contains("Ahoj"));
		has(p.step("menu Save"), "toast: Messages saved.");
		// The second save adds a second file, and the newer one holds all conversations.
		has(saved("SMS", 2), "Ahoj", "Hello Anna");
		has(shared("menu Share", "text/html"), "0905333444", "+421901111222", "Ahoj", "Hello Anna", "I am on my way");
	}

	@Test public void calendar() throws Exception {
		// Events are listed newest first.
		has(p.step("tap Calendar"), "#0 10.05.2024 00:00 | Anna's birthday\n  #1 06.05.2024 10:00 | Porada tímu\n  #2 03.05.2024 09:00 | Dentist\n");
		sent("AT*EVCAL?");
		has(p.step("tap #2"), "Start | 03.05.2024 09:00", "Duration | 45 minutes", "Alarm | 15 minutes before");
		p.step("key back");
		has(p.step("tap #0"), "Duration | All day", "Repeat | Every year");
		p.step("key back");
		has(p.step("tap #1"), "| Porada tímu", "Repeat | Every week\n      Monday\n      Wednesday");
		p.step("key back");
		p.step("longpress #2");
		has(p.step("tap Save"), "toast: Event saved.");
		String s = saved("Calendar", 1);
		// A single saved event is wrapped in its own VCALENDAR.
		assertTrue(s, s.matches("(?s)BEGIN:VCALENDAR\nBEGIN:VEVENT.*SUMMARY:Dentist.*END:VEVENT\r?\nEND:VCALENDAR\n"));
		p.step("longpress #0");
		s = shared("tap Share", "text/x-vcalendar");
		assertTrue(s, s.matches("(?s)BEGIN:VCALENDAR\nBEGIN:VEVENT.*Anna's birthday.*END:VEVENT\r?\nEND:VCALENDAR\n") && !s.contains("Dentist"));
		has(p.step("menu Save"), "toast: Calendar saved.");
		has(saved("Calendar", 2), "Dentist", "Anna's birthday", "Porada");
		has(shared("menu Share", "text/x-vcalendar"), "Dentist", "Anna's birthday", "END:VCALENDAR");
	}

	/**
	 * Runs the new-alarm dialog: a time, then the weekday toggles, then confirm. Returns every
	 * command that this sent.
	 */
	List<String> newAlarm(String time, String... days) {
		p.step("menu New alarm");
		p.step("time " + time);
		p.step("button OK");
		for (String d : days)
			p.step("tap " + d);
		p.step("button OK");
		return p.phone.take();
	}

	@Test public void alarms() {
		has(p.step("tap Alarm clock"), "#0 06:30 | Monday, Tuesday, Wednesday, Thursday, Friday\n  #1 09:00 | Every day\n");
		sent("AT+CALA?");
		has(p.step("longpress 09:00"), "Delete alarm");
		assertFalse(p.step("tap Delete alarm").contains("09:00"));
		// The deleted 09:00 alarm lived in slot 3.
		sent("AT+CALD=3");
		// Monday and Friday become "1,5". The alarm goes to the free slot 5, between two AT+CALA?
		// reads.
		assertEquals(Arrays.asList("AT+CALA?", "AT+CALA=\"07:15\",5,0,,\"1,5\"", "AT+CALA?"), newAlarm("07:15", "Monday", "Friday"));
	}

	@Test public void newAlarmRulesAndSlots() {
		p.step("tap Alarm clock");
		p.phone.take();
		// All seven days selected give the day list "0".
		assertEquals("AT+CALA=\"07:00\",5,0,,\"0\"", newAlarm("07:00", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday").get(1));
		// slots 1 and 3 hold alarms; the phone refuses 5 and 4
		p.phone.put("AT+CALA=\"08:00\",5,1", "ERROR");
		p.phone.put("AT+CALA=\"08:00\",4,1", "ERROR");
		// Slot 5, then 4, is refused, 3 is skipped as taken, and 2 is accepted. With no days
		// chosen, the command carries no day list.
		assertEquals(Arrays.asList("AT+CALA?", "AT+CALA=\"08:00\",5,1", "AT+CALA=\"08:00\",4,1", "AT+CALA=\"08:00\",2,1", "AT+CALA?"), newAlarm("08:00"));
	}
}
