/*
 * Shows a ContextMenu handed over through the static pendingMenu as a dimmed, dialog-style list
 * titled with the menu title. Taps go to ContextMenuItemClickListener.
 */
package sk.nornelor.btinfo;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

public class ContextMenuActivity extends Navigation {
		public static ContextMenu pendingMenu = null;
		
		ContextMenu menu;
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Android requires requestWindowFeature to run before setContentView.
			requestWindowFeature(Window.FEATURE_LEFT_ICON);
			setContentView(R.layout.context_menu);
			// The menu is taken and the static is cleared at once, so each pending menu is shown
			// by one activity only.
			menu=pendingMenu;
			pendingMenu=null;
			// A menu that the system recreates, e.g. on rotation, finds none pending, so it closes.
			if (menu == null) {
				finish();
				return;
			}

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			getWindow().setFeatureDrawableResource(
				Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_info);

			
			setTitle(menu.title);

			final ListView listView = (ListView) findViewById(R.id.list);
			// Adds flag 8 to every menu item, changing the items in place before the adapter draws
			// them.
			for(int i=0;i<menu.items.size();i++)((ListItem)menu.items.get(i)).flags|=8;
			
			listView.setAdapter(new ListRowAdapter(this, menu.items));
			listView.setOnItemClickListener(new ContextMenuItemClickListener(this));
		}
		
	}
