package sk.nornelor.btinfo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ListDialogItemClickListener implements AdapterView.OnItemClickListener {
	final DialogListActivity activity;
	private final ListView listView;
	ListDialogItemClickListener(DialogListActivity dialoglistactivity, ListView listview) {
		activity = dialoglistactivity;
		listView = listview;
	}

	public final void onItemClick(AdapterView parent, View v, int i, long id) {
		// Only alarm mode toggles rows, and the click position indexes the rules list
		// directly.
		if (activity.target.id==ListActivity.ALARMS.id) {
			ListItem it = (ListItem)activity.rules.get(i);
			it.setChecked(!it.isChecked());
			// Redraw the list so the new check state shows.
			listView.invalidateViews();
		}
	}
}
