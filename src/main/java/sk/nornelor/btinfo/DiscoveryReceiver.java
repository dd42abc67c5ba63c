/*
 * Reacts to adapter broadcasts for BtActivity. A state change starts discovery, and refreshes the
 * list at once if discovery cannot start. Discovery start and finish both refresh the list. Each
 * found device goes into foundDevices, keyed by its address.
 */
package sk.nornelor.btinfo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryReceiver extends BroadcastReceiver
{
final BtActivity activity;

DiscoveryReceiver(BtActivity btactivity)
{
	super();
	activity = btactivity;
}

public final void onReceive(Context context, Intent intent)
{
	String action;
	int count;
	if (intent == null || context == null || (action = intent.getAction()) == null)
		return;
	if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
	{
		if (!activity.bluetoothAdapter.startDiscovery())
			activity.refreshDevices(true);
		return;
	}
	if (!action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) && !action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
	{
		if (action.equals(BluetoothDevice.ACTION_FOUND))
		{
			BluetoothDevice bluetoothdevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Size is compared before and after the put, so only a new address triggers a refresh.
			// A device seen again replaces its entry, leaves the size unchanged and causes no
			// refresh.
			count = activity.foundDevices.size();
			if (bluetoothdevice != null)
				activity.foundDevices.put(bluetoothdevice.getAddress(), bluetoothdevice);
			if (activity.foundDevices.size() > count)
				activity.refreshDevices(true);
		}
		return;
	} else
	{
		activity.refreshDevices(true);
		return;
	}
}


}
