/*
 * Handles a choice from a device's long-press menu. Item index 0 connects to the device at the
 * stored list position. Any other index builds rows of device details: name, address, bond state,
 * class and services. It puts them in ResultListActivity's static pending fields and then starts
 * that activity, which reads them. Row labels come from the device_info string array by fixed
 * indexes.
 */
package sk.nornelor.btinfo;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

final class ConnectMenuListener implements MenuItemCallback
{
final DeviceLongClickListener owner;

/**
 * Index into owner.activity.deviceItems; that item's tag is cast to BluetoothDevice.
 */
private final int position;

ConnectMenuListener(DeviceLongClickListener devicelongclicklistener, int position)
{
	super();
	owner = devicelongclicklistener;
	this.position = position;
}

public final void onMenuItemSelected(ListItem listItem)
{
	if (listItem.index != 0)
	{
		// info is read at indexes 0 to 9, so the array needs at least ten entries.
		String[] info = owner.activity.loadStringArray(R.array.device_info);
		ResultListActivity.pendingTitle = info[0];
		ResultListActivity.pendingMode = ListActivity.DEVICE_INFO;
		// The pending title, mode and items must all be set before startActivity below.
		ResultListActivity.pendingItems = new ArrayList();
		BluetoothDevice bluetoothdevice = (BluetoothDevice) ((ListItem) owner.activity.deviceItems.get(position)).tag;
		ResultListActivity.pendingItems.add(ListItem.createFormInfo(info[1], bluetoothdevice.getName()));
		ResultListActivity.pendingItems.add(ListItem.createFormInfo(info[2], bluetoothdevice.getAddress()));
		String bondText;
		// Every state other than none and bonded, such as bonding, uses info[6].
		switch (bluetoothdevice.getBondState())
		{
		case BluetoothDevice.BOND_NONE:
			bondText = info[4];
			break;

		case BluetoothDevice.BOND_BONDED:
			bondText = info[5];
			break;

		default:
			bondText = info[6];
			break;
		}
		ResultListActivity.pendingItems.add(ListItem.createFormInfo(info[3], bondText));
		BluetoothClass bluetoothclass = bluetoothdevice.getBluetoothClass();
		// Both class values become decimal text so they can be matched against string array
		// entries.
		String major = "" + bluetoothclass.getMajorDeviceClass();
		String minor = "" + bluetoothclass.getDeviceClass();
		// device_major holds pairs: a number as text at an even index, its name at the next index.
		// The loop steps by 2 and swaps in the name on a match. For example, if entry 2 equals
		// major, major becomes entry 3. With no match, major stays as numeric text.
		String majorNames[] = owner.activity.loadStringArray(R.array.device_major);
		int j = 0;
		do
		{
			if (j >= majorNames.length)
				break;
			if (majorNames[j].equals(major))
			{
				major = majorNames[j + 1];
				break;
			}
			j += 2;
		} while (true);
		String minorNames[] = owner.activity.loadStringArray(R.array.device_minor);
		int k = 0;
		do
		{
			if (k >= minorNames.length)
				break;
			if (minorNames[k].equals(minor))
			{
				minor = minorNames[k + 1];
				break;
			}
			k += 2;
		} while (true);
		ResultListActivity.pendingItems.add(ListItem.createFormInfo(info[8], major + " " + minor));
		ArrayList list = new ArrayList();
		// Below API level 15, services come from the class service bits listed in device_services
		// as number/name pairs. An entry whose number fails to parse is skipped by the empty
		// catch. From 15 on, each UUID in upper case is shown by its name in
		// BtActivity.serviceNames, or as the raw UUID.
		if (BtInfoUtils.sdkVersion < 15)
		{
			String services[] = owner.activity.loadStringArray(R.array.device_services);
			for (int l = 0; l < services.length; l += 2)
				try
				{
					if (bluetoothclass.hasService(Integer.parseInt(services[l], 10)))
						list.add(services[l + 1]);
				} catch (Exception exception)
				{
				}

		} else
		{
			ParcelUuid uuids[] = bluetoothdevice.getUuids();
			if (uuids != null)
			{
				list = new ArrayList();
				for (int i1 = 0; i1 < uuids.length; i1++)
				{
					String service = uuids[i1].getUuid().toString().toUpperCase();
					if (BtActivity.serviceNames.containsKey(service))
						service = (String) BtActivity.serviceNames.get(service);
					list.add(service);
				}

			}
		}
		// Sorted in natural string order, so the services appear alphabetically.
		Object sorted[] = list.toArray();
		Arrays.sort(sorted);
		list = new ArrayList(sorted.length);
		for (int j1 = 0; j1 < sorted.length; j1++)
			list.add(sorted[j1].toString());

		// Services are joined one per line; with none, info[9] is shown instead.
		ResultListActivity.pendingItems.add(ListItem.createFormInfo(info[7], list.size() != 0 ? TextUtils.join("\n", list.toArray()) : info[9]));
		try
		{
			owner.activity.startActivity(new Intent(owner.activity, ResultListActivity.class));
		} catch (Exception exception1)
		{
			BtInfoUtils.logDebug(Log.getStackTraceString(exception1));
		}
		return;
	} else
	{
		owner.activity.connectDevice(position);
		return;
	}
}


}
