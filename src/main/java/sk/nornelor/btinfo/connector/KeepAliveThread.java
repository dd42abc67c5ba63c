/*
 * Sends a bare AT every 60 seconds and skips a round when another thread holds the connector lock;
 * an interrupt during sleep ends the thread.
 */
package sk.nornelor.btinfo.connector;

final class KeepAliveThread extends Thread {
	final BluetoothConnector connectorInstance;

	KeepAliveThread(final BluetoothConnector connector) {
		super();
		this.connectorInstance = connector;
	}

	@Override
	public void run() {
		BluetoothConnector connector = this.connectorInstance;
		try {
			while (true) {
				Thread.sleep(60000);
				if (connector.lock.tryLock()) {
					connector.sendCommand("AT");
					connector.lock.unlock();
				}
			}
		} catch (Exception ex) {
		}
	}
}
