/*
 * Runs the static parsers from BtInfoUtils, Contact, SmsMessage and CalendarEvent on hand-written
 * phone replies and checks every field they extract. Dates are compared as minute-precision
 * strings through day. The calendar test also builds an AboutActivity under Robolectric, because
 * CalendarEvent.formatRecurrence needs a Navigation to produce its text.
 */
package sk.nornelor.btinfo;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sk.nornelor.btinfo.command.*;

/** The parsers the phone's data passes through (under Robolectric, as they log through android.util.Log). */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest {
	/**
	 * Formats in the test JVM's default time zone, to the minute, and passes null through
	 * unchanged.
	 */
	static String day(Date d) {
		return d == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
	}

	@Test public void csvRecordsAndTemplates() {
		assertEquals(Arrays.asList("a,b", "c"), BtInfoUtils.parseCsvLine("\"a,b\",c"));
		// The space before a quoted field is dropped, and empty fields are kept whether bare or
		// quoted. The comma inside "1,5" stays part of its field.
		assertEquals(Arrays.asList("06:30", "1", "", "", "1,5"), BtInfoUtils.parseCsvLine(" \"06:30\",1,,\"\",\"1,5\""));
		// A trailing comma adds no empty last field.
		assertEquals(Arrays.asList("a"), BtInfoUtils.parseCsvLine("a,"));
		assertNull(BtInfoUtils.parseCsvLine(null));
		// only lines ended by a break that start with the prefix
		assertEquals(Arrays.asList(Arrays.asList("09:00", "3")),
			BtInfoUtils.parseRecordsWithPrefix("\r\n+CALA: \"09:00\",3\r\nOK\r\n+CALA: 1", "+CALA:"));
		// the prefix anywhere, the last line too
		assertEquals(Arrays.asList(Arrays.asList("2", "4"), Arrays.asList("3", "9")),
			BtInfoUtils.findRecords("*SEVOL:", "*SEVOL: 2,4\r\n*SEVOL: 3,9"));
		// Traced from the expected array: count 1 picks "[?] one", counts 2 to 4 pick "[?] few",
		// and 0 or 5 and up pick "[?] many", with [?] replaced by the count. The entry "x" is not
		// chosen for any of these counts.
		String[] t = { "x", "[?] one", "[?] few", "[?] many" };
		String[] got = new String[7];
		for (int n = 0; n < 7; n++)
			got[n] = BtInfoUtils.formatTemplateAt(t, n, 1);
		assertArrayEquals(new String[] { "0 many", "1 one", "2 few", "3 few", "4 few", "5 many", "6 many" }, got);
	}

	@Test public void contact() {
		// The "/M" suffix is cut from the name and gives typeCode 3. The last quoted field is read
		// as date and time.
		Contact c = new Contact("1,\"+421901111222\",145,\"Anna/M\",\"2024/05/01,12:30\"");
		assertEquals(1, c.index);
		assertEquals("+421901111222", c.number);
		assertEquals(145, c.type);
		assertEquals("Anna", c.name);
		assertEquals(3, c.typeCode);
		assertEquals("2024-05-01 12:30", day(c.date));
		// A record with no suffix and no date field gives typeCode 0 and a null date.
		c = new Contact("2,\"112\",129,\"Emergency\"");
		assertEquals("Emergency", c.name);
		assertEquals(0, c.typeCode);
		assertNull(c.date);
		// A record cut short after the number makes the constructor throw.
		assertThrows(RuntimeException.class, () -> new Contact("3,\"112\""));
	}

	/**
	 * Hex message records as the phone lists them. The tests check only the fields parsed from
	 * them.
	 */
	static final String G7 = "0791249130000000040C9124911011212200004250102103000018C8329BFD0605DDEE300B342F9741F9771D14A68370",
		G7_7 = "0791249130000000040C9124911011212200004250102103000007CF350B24CE9701",
		UCS2 = "0791249130000000040A8190503343440008425020805000001E00410068006F006A002C0020010D006F00200072006F006200ED0161003F",
		// 8-bit, without an SMS centre
		BIT8 = "00040A81905033434400044250208050000004436166E9";

	@Test public void smsMessages() {
		// The record with index 2 has a cut-off body and is missing from the result, so four
		// headers give three messages in their listed order.
		List l = SmsMessage.parseMessages("\r\n+CMGL: 1,1,,40\r\n" + G7 + "\r\n+CMGL: 2,0,,40\r\n0791249130000000040C91\r\n+CMGL: 4,1,,22\r\n" + BIT8
			+ "\r\n+CMGL: 6,3,,20\r\n" + G7_7 + "\r\nOK\r\n", 2);
		assertEquals(3, l.size());
		SmsMessage m = (SmsMessage) l.get(0);
		// Index, status and length come from the +CMGL header. Encoding 0 comes from the record
		// itself.
		assertEquals("1 1 40 0", m.index + " " + m.status + " " + m.length + " " + m.encoding);
		assertEquals("Hello Anna, see you at 8", m.body);
		assertEquals("+421901111222", m.sender);
		assertEquals("+421903000000", m.centre);
		assertEquals("2024-05-01 12:30", day(m.date));
		m = (SmsMessage) l.get(1);
		assertEquals("4 1 1", m.index + " " + m.status + " " + m.encoding);
		assertEquals("Café", m.body);
		// A record with no SMS centre yields an empty string, not null.
		assertEquals("", m.centre);
		assertEquals("0905333444", m.sender);
		// seven characters fill seven octets: the padding is no eighth character
		assertEquals("Ok, bye", ((SmsMessage) l.get(2)).body);
		// a sent message stored without a validity period
		l = SmsMessage.parseMessages("\r\n+CMGL: 5,3,,20\r\n0001000A819050334344000007CF350B24CE9701\r\nOK\r\n", 2);
		assertEquals("Ok, bye", ((SmsMessage) l.get(0)).body);
		// The +CMGR header has no index field and is parsed with 1 instead of 2.
		l = SmsMessage.parseMessages("\r\n+CMGR: 0,,48\r\n" + UCS2 + "\r\nOK\r\n", 1);
		assertEquals(1, l.size());
		m = (SmsMessage) l.get(0);
		assertEquals(2, m.encoding);
		assertEquals("Ahoj, čo robíš?", m.body);
		assertEquals("0905333444", m.sender);
		assertEquals("2024-05-02 08:05", day(m.date));
	}

	@Test public void calendarEvents() {
		String a = "BEGIN:VEVENT\r\nDTSTART:20240503T090000Z\r\nDTEND:20240503T094500Z\r\nSUMMARY:A\r\nEND:VEVENT\r\n";
		// The assertions find the undated event first, then the June one, then the May one, which
		// is not the order written.
		Vector v = CalendarEvent.parseEvents("BEGIN:VCALENDAR\r\n" + a + "BEGIN:VEVENT\r\nSUMMARY:Undated\r\nEND:VEVENT\r\n"
			+ "BEGIN:VEVENT\r\nDTSTART:20240601T100000\r\nSUMMARY;ENCODING=QUOTED-PRINTABLE:Porada t=C3=ADmu\r\n"
			+ "LOCATION;CHARSET=UTF-8:Room 1\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
		assertEquals(3, v.size());
		CalendarEvent e = (CalendarEvent) v.get(0);
		assertEquals("Undated", e.getString("SUMMARY"));
		assertNull(e.getDate("DTSTART"));
		e = (CalendarEvent) v.get(1);
		assertEquals("2024-06-01 10:00", day(e.getDate("DTSTART")));
		// Quoted-printable text is decoded as UTF-8, and the parameters after ';' are dropped from
		// the property name.
		assertEquals("Porada tímu", e.getString("SUMMARY"));
		assertEquals("Room 1", e.getString("LOCATION"));
		e = (CalendarEvent) v.get(2);
		assertEquals("2024-05-03 09:00", day(e.getDate("DTSTART")));
		assertEquals("2024-05-03 09:45", day(e.getDate("DTEND")));
		// VCS keeps the event's raw lines exactly, CRLFs included.
		assertEquals(a, e.getString("VCS"));
		Navigation nav = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Every day", CalendarEvent.formatRecurrence("D1", false, nav));
		assertEquals("Every 2 weeks\nMonday\nFriday", CalendarEvent.formatRecurrence("W2 MO FR", false, nav));
		assertEquals("Every month", CalendarEvent.formatRecurrence("MD1", false, nav));
		assertEquals("Every year", CalendarEvent.formatRecurrence("YM1", false, nav));
		// An unrecognised rule comes back unchanged.
		assertEquals("X1", CalendarEvent.formatRecurrence("X1", false, nav));
	}
}
