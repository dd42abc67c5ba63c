/*
 * Holds a function's id, its row in the function list, and the AT test command used to probe it.
 */
package sk.nornelor.btinfo;

/**
 * One function of the phone. command is the probe that BluetoothConnector.initModem sends; a null
 * command is never probed.
 */
public final class ActivityMode {
	public final int id;
	public final String command;

	public ActivityMode(int id, String command) {
		this.id = id;
		this.command = command;
	}
}
