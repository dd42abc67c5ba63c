/*
 * Lists facts about the current Bluetooth connection: the remote device name and address, the
 * charset and, where the platform allows, the connection state, or for a connection without a
 * socket its fake mode. The connection arrives through the static pendingConnection, which must be
 * set before the screen starts.
 */
package sk.nornelor.btinfo;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import sk.nornelor.btinfo.connector.BluetoothConnector;

public class InfoActivity extends Navigation {

	private BluetoothConnector connection;

	public static BluetoothConnector pendingConnection;

	@Override
	public final String getScreenTitle() {
		return loadString(R.string.informations);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		setupTitleBar();

		// Taking and clearing the handoff shows each connection once and keeps the static field
		// from holding it afterwards.
		connection = pendingConnection;
		pendingConnection = null;

		ArrayList items = new ArrayList();

		if (connection.socket != null) {
			try {
				BluetoothDevice dev = connection.socket.getRemoteDevice();
				items.add(ListItem.createFormInfo(loadString(R.string.device), dev.getName()
						+ " (" + dev.getAddress() + ")") );
			} catch (Exception e) {
			}

			items.add(ListItem.createFormInfo(loadString(R.string.charset), connection.charset));

			// BluetoothSocket.isConnected exists only from API level 14.
			if (BtInfoUtils.sdkVersion >= 14) {
				items.add(ListItem.createFormInfo(loadString(R.string.connected),
						connection.socket.isConnected() ? loadString( R.string.yes)
								: loadString(R.string.no)));
			}
		} else {
			items.add(ListItem.createFormInfo("Socket", "(null)"));
			items.add(ListItem.createFormInfo("Fake", connection.fakeMode ? loadString( R.string.yes)
							: loadString(R.string.no)));
		}
		ListView list = (ListView) findViewById(R.id.list);

		list.setAdapter(new ListRowAdapter(this, items));
	}
	
}
