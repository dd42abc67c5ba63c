/*
 * A long press on a device row opens a context menu with two items: connect (index 0) and show
 * info (index 1). The choice goes to ConnectMenuListener along with the row position. Rows not
 * tagged with a BluetoothDevice, and any long press while connecting is set, are left unhandled.
 */
package sk.nornelor.btinfo;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;


final class DeviceLongClickListener implements AdapterView.OnItemLongClickListener
{
final BtActivity activity;

DeviceLongClickListener(BtActivity btactivity)
{
	super();
	activity = btactivity;
}

public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
{
	ListItem listItem = (ListItem) activity.deviceItems.get(i);
	if (listItem.tag != null && (listItem.tag instanceof BluetoothDevice) && !activity.connecting)
	{
		ContextMenu contextMenu = new ContextMenu(listItem.title);
		ListItem listItem1 = ListItem.createImageAction(activity.loadString(R.string.connect), listItem.imageName, true);
		listItem1.index = 0;
		contextMenu.items.add(listItem1);
		ListItem listItem2 = ListItem.createImageAction(activity.loadString(R.string.show_info), "ic_menu_about", true);
		listItem2.index = 1;
		contextMenu.items.add(listItem2);
		contextMenu.callback = new ConnectMenuListener(this, i);
		contextMenu.show(activity, true);
		// The long click is consumed, so the list does not also take it as a tap that connects.
		return true;
	}
	// Returning false leaves the long click unhandled.
	return false;
}


}
