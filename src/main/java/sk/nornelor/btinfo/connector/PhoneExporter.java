/*
 * Turns phone data read over AT commands into HTML pages, and issues some of those commands
 * itself. readPhonebook selects a memory, asks for its index range and parses every entry into a
 * Contact. buildCallsHtml and buildSmsHtml fill asset templates with escaped entries, write UTF-8
 * files and return file URLs. setModemClock keeps the modem's time-zone suffix and writes the
 * given time.
 */
package sk.nornelor.btinfo.connector;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sk.nornelor.btinfo.BtInfoUtils;
import sk.nornelor.btinfo.Navigation;
import sk.nornelor.btinfo.R;
import sk.nornelor.btinfo.command.Contact;
import sk.nornelor.btinfo.command.SmsMessage;

public final class PhoneExporter
{
	public static String assetBaseUrl = "http://assets.example/btinfo/assets/";

	public static Object newContextMenuListener(final String title,
			final Activity activity, final List<SmsMessage> smsList)
	{
		return new ContextMenuListener(smsList, title, activity);
	}

	// local image with a fallback to the online asset
	public static String imageTag(String path, String alt)
	{
		return "<img onerror='this.src=\""+ assetBaseUrl + path + "\";' src='file:///sdcard/android/data/sk.nornelor.btinfo/" + path + "' alt='"+ alt + "' />";
	}

	public static String writeSmsPage(String deviceName, String content, boolean temporary) throws IOException
	{
		// fill the sms.html template and store it as a temporary or an exported file
		String template = BtInfoUtils.readAssetText("sms.html");
		// Every {SMS} placeholder is replaced with the already-built entry markup.
		String page = template.replace("{SMS}", content);
														
		File file;
		if (temporary) {
			file = BtInfoUtils.buildExportFile("sms.htm", "", "~");
		} else {
			file = BtInfoUtils.createExportFile(deviceName, "SMS");
		}

		final FileOutputStream fos = new FileOutputStream(file);
		try {
			// The stream is closed even if the write fails.
			fos.write(page.getBytes("utf8"));
		} finally {
			fos.close();
		}

		return "file://" + file.getAbsolutePath();
	}

	public static String buildSmsHtml(final String deviceName, final List<SmsMessage> smsList,
										final boolean temporary, final boolean exportEditable) throws IOException
	{
		final SimpleDateFormat df = new SimpleDateFormat(Navigation.getStringRes(BtInfoUtils.appContext, R.string.calendar_date_format));
		
		final StringBuilder sb = new StringBuilder();
		// Entries are rendered from the last list element to the first, so a three-item list
		// appears as 2, 1, 0.
		for (int i = smsList.size()-1; i >= 0; i--)
			appendSmsEntry(smsList.get(i), sb, df, exportEditable);
		
		return writeSmsPage(deviceName, sb.toString(), temporary);
	}

	private static String escapeMarkup(String s)
	{
		// A null value becomes the text null. Otherwise HTML escaping is followed by turning
		// apostrophes into &#39;, so the value can sit inside single-quoted attributes.
		if (s == null)
			return String.valueOf(s);
		return BtInfoUtils.escapeHtml(s).replace("'", "&#39;");
	}

	/**
	 * Indexed by a call's flags 0 to 2; callFlags gives the CSS class and callImages the icon, in
	 * the same order.
	 */
	private static final String[] callFlags = {"call_dialled", "call_answered", "call_missed"};
	private static final String[] callImages = {"sym_call_outgoing", "sym_call_incoming", "sym_call_missed"};
	private static final String[] typeImages = {"se_mobile", "se_home", "se_work", "se_mobile",	"se_fax", "se_other"};

	// callList = true for the call list, false for the contact list
	public static String buildCallsHtml(final List<Contact> contacts, final Navigation screen, boolean callList) throws IOException
	{
		String page = BtInfoUtils.readAssetText("calls.html");

		final StringBuilder sb = new StringBuilder();
		
		final SimpleDateFormat df = new SimpleDateFormat(screen.loadString(R.string.calendar_date_format));
		
		for (int i = 0; i < contacts.size(); i++) {
			final Contact e = contacts.get(i);
			String imgName, className;
			int flags = e.flags;
			// Flags below 10 must be 0 to 2, or the lookup throws. Any flag of 10 or more renders
			// as a contact, with its icon chosen by typeCode.
			if (flags < 10) { // call type
				imgName = callImages[flags];
				className = callFlags[flags];
			} else {
				imgName = typeImages[e.typeCode];
				className = "contact";
			}

			sb.append("<a class='" + className + "' href='tel:"+escapeMarkup(e.number)+"'>");

			sb.append("<span><table><tr>");
			// image 
			sb.append("<td>"+imageTag("img/" + imgName + ".png","")+"</td><td>");

			if (e.name != null && !e.name.equals(""))
				sb.append("<b>"+BtInfoUtils.escapeHtml(e.name)+"</b>");
				
			sb.append("<span>" + escapeMarkup(e.number) + "</span>");
			// A date at or before the epoch counts as missing.
			if (e.date != null && e.date.getTime() > 0L) 
				sb.append("<span>" + df.format(e.date) + "</span>");				
			sb.append("</span>");
			
			sb.append("</a></td></tr></table>");
		}


		// Contact pages change every 32px; in the template to 25px;.
		if (!callList) {
			page = page.replace("32px;", "25px;");
		}
		page = page.replace("{CONTENT}", sb.toString());

		File file;
		if (callList)
			file = BtInfoUtils.buildExportFile("calls.htm","","~");
		else
			file = BtInfoUtils.buildExportFile("contacts.htm","","~");
			
		final FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(page.getBytes("utf8"));
		} finally {
			fos.close();
		}
		return "file://" + file.getAbsolutePath();
	}

	/**
	 * flags is copied onto every Contact, and buildCallsHtml uses it to tell call records from
	 * contacts.
	 */
	public static List<Contact> readPhonebook(BluetoothConnector connection, String memory, int /*callType*/ flags) throws IOException
	{
		// fill in contact list
		AtResponse r = connection.sendCommand("AT+CPBS=\"" + memory + "\"");
		if (r.status != AtResultCode.OK)
		    throw new IOException("#1 " + r.status);

		r = connection.sendCommand("AT+CPBR=?");
		if (r.status != AtResultCode.OK)
		    throw new IOException("#2 " + r.status);

		List<Contact> phonebook = new ArrayList<Contact>();
		String p = r.getResult();
		// The range is read from between the parentheses and split on the dash, so (1-250) gives
		// {1, 250}, and the next command reads all of it at once. A reply missing ) or the dash
		// throws.
		p = p.substring(p.indexOf("(") + 1);
		String[] range = p.substring(0, p.indexOf(")")).split("\\-");

		r = connection.sendCommand("AT+CPBR=" + range[0] + "," + range[1]);
		if (r.status != AtResultCode.OK)
		    throw new IOException("#3 " + r.status);

		// prechadzaj riadok po riadku
		int pocz;
        int konc = -1;

        p = r.getResult();
        // Each +CPBR: marker starts an entry that ends at the next carriage return, and the next
        // search resumes from there.
        while (true) {
            pocz = p.indexOf("+CPBR:", konc);
            if (pocz < 0)
                break;
            konc = p.indexOf('\r', pocz);
            // the last entry may run to the end of the text
            if (konc < 0)
                konc = p.length();
            try {
                // The six characters of +CPBR: are skipped; entries that Contact cannot parse are
                // dropped silently.
                Contact contact = new Contact(p.substring(pocz + 6, konc));
                contact.flags = flags;
                phonebook.add(contact);
            } catch (Exception e) { }
        }	

		return phonebook;
	}

	public static void appendSmsEntry(final SmsMessage e, StringBuilder sb, final DateFormat df, final boolean exportEditable)
	{
		sb.append("<!-- " + e.pdu + " -->\n");

		sb.append("<div class='sms t"+e.status+"'>");
		// status ==> class
		sb.append("<span>" + SmsMessage.replaceSmileys(BtInfoUtils.escapeHtml(e.body)) + "</span>");
		// The body is escaped before smileys are substituted, so the inserted smiley markup stays
		// unescaped.
		if (e.sender != null && exportEditable) {
          sb.append("<span>"+escapeMarkup(e.sender)+"</span>");
        }

		if (e.date != null) {
          sb.append("<span>"+df.format(e.date)+"</span>");
        }
		
		sb.append("</div>\n\n");
	}

	public static void setModemClock(BluetoothConnector conn, Calendar ca)
			throws IOException {
		// The current clock is read only to reuse its time-zone suffix.
		AtResponse r = conn.sendCommand("AT+CCLK?");
		if (r.status != AtResultCode.OK)
			throw new IOException("#1 " + r.status);

		String p = r.getResult();
		p = p.substring(p.indexOf("\"") + 1);
		// After the opening quote the reply reads yy/MM/dd,hh:mm:ss followed by the zone, so
		// characters 17 to 19 of 24/05/01,10:20:30+04 give +04.
		String timeZone = p.substring(17, 20);

		// set date time
		String[] w = new String[6];
		w[0] = (ca.get(Calendar.YEAR) + "").substring(2, 4);
		w[1] = (ca.get(Calendar.MONTH) + 1) + "";
		w[2] = (ca.get(Calendar.DAY_OF_MONTH)) + "";
		w[3] = (ca.get(Calendar.HOUR_OF_DAY)) + "";
		w[4] = (ca.get(Calendar.MINUTE)) + "";
		w[5] = (ca.get(Calendar.SECOND)) + "";
		// Single digits get a leading zero, so 7 becomes 07, matching the two-digit fields.
		for (int j = 0; j < w.length; j++)
			if (w[j].length() < 2)
				w[j] = "0" + w[j];
		p = "\"" + w[0] + "/" + w[1] + "/" + w[2] + "," + w[3] + ":" + w[4]
				+ ":" + w[5] + timeZone + "\"";
		r = conn.sendCommand("AT+CCLK=" + p);
		if (r.status != AtResultCode.OK)
			throw new IOException("#2 " + r.status);
	}

}
