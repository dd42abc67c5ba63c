/*
 * Base class with empty Click and LongClick hooks keyed by SMS id.
 */
package sk.nornelor.btinfo.connector;

public class ATInterface {
	public void Click(String smsId) {
	}
	
	public void LongClick(String smsId) {
	}
}
