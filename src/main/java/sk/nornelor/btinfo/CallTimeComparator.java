/*
 * Orders SmsMessage objects by index, highest first.
 */
package sk.nornelor.btinfo;

import java.util.Comparator;

import sk.nornelor.btinfo.command.SmsMessage;

final class CallTimeComparator implements Comparator {
	final ListActivity activity;
	CallTimeComparator(ListActivity owner) {
		activity = owner;
	}
	public final int compare(Object obj1, Object obj2) {
		SmsMessage call1 = (SmsMessage)obj1;
		SmsMessage call2 = (SmsMessage)obj2;
		// Indexes 3 and 7 give 1, so 7 sorts ahead of 3; equal indexes give 0.
		return call1.index <= call2.index ? call1.index >= call2.index ? 0 : 1 : -1;
	}
}
