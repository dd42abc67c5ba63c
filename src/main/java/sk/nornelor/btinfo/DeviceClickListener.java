/*
 * A tap on a device row hands its position to BtActivity.connectDevice.
 */
package sk.nornelor.btinfo;

import android.view.View;
import android.widget.AdapterView;

final class DeviceClickListener implements AdapterView.OnItemClickListener
{
final BtActivity activity;

DeviceClickListener(BtActivity btactivity)
{
	super();
	activity = btactivity;
}

public final void onItemClick(AdapterView adapterview, View view, int i, long l)
{
	activity.connectDevice(i);
}


}
