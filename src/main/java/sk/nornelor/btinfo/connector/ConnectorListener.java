/*
 * Base listener whose callbacks accept every status and volume event.
 */
package sk.nornelor.btinfo.connector;

public class ConnectorListener {
	public boolean onStatusText (final String text) {
		return true;
	}
	public boolean onVolume (final int type,final int volume) {
		return true;
	}
}
