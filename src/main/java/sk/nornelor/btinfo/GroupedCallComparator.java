/*
 * Orders groups of messages by comparing only the first SmsMessage of each list with the wrapped
 * comparator; every list must be non-empty or get(0) throws.
 */
package sk.nornelor.btinfo;

import java.util.Comparator;
import java.util.List;

import sk.nornelor.btinfo.command.SmsMessage;

final class GroupedCallComparator implements Comparator {
	final ListActivity activity;
	private final Comparator comparator;
	GroupedCallComparator(ListActivity owner, Comparator itemComparator) {
		this.activity = owner;
		this.comparator = itemComparator;
	}
	public final int compare(Object obj1, Object obj2) {
		List list1 = (List)obj1;
		List list2 = (List)obj2;
		return comparator.compare((SmsMessage)list1.get(0), (SmsMessage)list2.get(0));
	}
}
