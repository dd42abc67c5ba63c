/*
 * Orders Contact entries newest date first. Ties go to the higher index, then to name and number
 * in ascending string order.
 */
package sk.nornelor.btinfo;

import java.util.Comparator;

import sk.nornelor.btinfo.command.Contact;

final class EntryTimeComparator implements Comparator {
	final ListActivity activity;
	EntryTimeComparator(ListActivity owner) {
		activity = owner;
	}
	public final int compare(Object obj1, Object obj2) {
		Contact entry1 = (Contact)obj1;
		Contact entry2 = (Contact)obj2;
		// A missing date counts as 0, so undated entries sort after any entry dated after 1970;
		// null names and numbers compare as empty strings.
		long time1 = entry1.date!=null ? entry1.date.getTime() : 0;
		long time2 = entry2.date!=null ? entry2.date.getTime() : 0;
		return time1 > time2 ? -1 : time1 < time2 ? 1 : entry1.index > entry2.index ? -1 : entry1.index < entry2.index ? 1 : 
			(entry1.name!=null?entry1.name:"").compareTo(entry2.name!=null?entry2.name:"") == 0 ? (entry1.number!=null?entry1.number:"").compareTo(entry2.number!=null?entry2.number:"") : (entry1.name!=null?entry1.name:"").compareTo(entry2.name!=null?entry2.name:""); 
	}
}
