package sk.nornelor.btinfo.connector;

/**
 * The defaults return true, which lets the connector show its own toast or progress display.
 */
public class ConnectorListener {
	public boolean onStatusText (final String param1) {
		return true;
	}
	public boolean onVolume (final int param1,final int param2) {
		return true;
	}
}
