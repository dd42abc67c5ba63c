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
	// Null entries sort after all devices.
	if (obj == null && obj1 == null)
		return 0;
	if (obj == null)
		return 1;
	if (obj1 == null)
		return -1;
	BluetoothDevice bluetoothdevice = (BluetoothDevice) obj;
	BluetoothDevice bluetoothdevice1 = (BluetoothDevice) obj1;
	String s = bluetoothdevice.getName();
	String s1 = bluetoothdevice1.getName();
	// A device without a name sorts by its address; the comparison is case-sensitive.
	if (s == null)
		s = bluetoothdevice.getAddress();
	if (s1 == null)
		s1 = bluetoothdevice1.getAddress();
	return s.compareTo(s1);
}


}
