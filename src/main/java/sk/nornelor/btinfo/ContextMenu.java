/*
 * Holds a titled list of ListItem entries and a callback. show puts the menu in
 * ContextMenuActivity.pendingMenu and starts that activity, which reads the static field. Items
 * and callback must be filled in before show is called.
 */
package sk.nornelor.btinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;

import java.util.ArrayList;

public final class ContextMenu
{
public MenuItemCallback callback;

public ArrayList items;

public String title;

public ContextMenu(String title)
{
	super();
	items = new ArrayList();
	this.title = title;
}

public final void show(Activity activity, boolean vibrate)
{
	if (vibrate)
	{
		// With vibrate set, a 20 ms vibration gives feedback; getSystemService can return null, so
		// the result is checked.
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
			vibrator.vibrate(20L);
	}
	// A static slot, so a second show before the activity reads it replaces this menu.
	ContextMenuActivity.pendingMenu = this;
	try
	{
		activity.startActivity(new Intent(activity, ContextMenuActivity.class));
	} catch (Exception exception)
	{
		BtInfoUtils.logDebug(Log.getStackTraceString(exception));
	}
}


}
