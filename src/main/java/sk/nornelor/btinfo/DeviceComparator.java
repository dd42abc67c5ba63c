/*
 * Orders BluetoothDevice objects by name, falling back to the address when a name is null; null
 * devices sort last.
 */
package sk.nornelor.btinfo;

import android.bluetooth.BluetoothDevice;

import java.util.Comparator;

final class DeviceComparator implements Comparator
{
final BtActivity activity;

DeviceComparator(BtActivity btactivity)
{
	super();
	activity = btactivity;
}

public final int compare(Object obj, Object obj1)
{
	if (obj == null && obj1 == null)
		return 0;
	if (obj == null)
		return 1;
	if (obj1 == null)
		return -1;
	BluetoothDevice bluetoothdevice = (BluetoothDevice) obj;
	BluetoothDevice bluetoothdevice1 = (BluetoothDevice) obj1;
	String name1 = bluetoothdevice.getName();
	String name2 = bluetoothdevice1.getName();
	// Devices with no name sort by their address text. compareTo is case-sensitive, so "Zeta"
	// sorts before "alpha".
	if (name1 == null)
		name1 = bluetoothdevice.getAddress();
	if (name2 == null)
		name2 = bluetoothdevice1.getAddress();
	return name1.compareTo(name2);
}


}
