/*
 * Passes the tapped row's ListItem to the menu's callback, if one is set, then closes the menu
 * activity in every case.
 */
package sk.nornelor.btinfo;

import android.view.View;
import android.widget.AdapterView;

final class ContextMenuItemClickListener implements AdapterView.OnItemClickListener
{
final ContextMenuActivity activity;

ContextMenuItemClickListener(ContextMenuActivity contextmenuactivity)
{
	super();
	activity = contextmenuactivity;
}

public final void onItemClick(AdapterView adapterview, View view, int i, long l)
{
	if (activity.menu.callback != null)
		activity.menu.callback.onMenuItemSelected((ListItem) activity.menu.items.get(i));
	activity.finish();
}


}
