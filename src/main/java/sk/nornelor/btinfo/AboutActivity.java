/*
 * Shows a fixed About screen. It builds a list of header, info and simple rows from string
 * resources and literal values, binds the list to the shared list layout through ListRowAdapter,
 * and hands taps to AboutItemClickListener.
 */
package sk.nornelor.btinfo;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

public class AboutActivity extends Navigation {

	@Override
	public final String getScreenTitle() {
		return loadString(R.string.about);
	}

	@Override
	public final boolean shouldShowAds() {
		return false;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		setupTitleBar();

		// Rows appear in the order they are added. An OnItemClickListener receives the row
		// position, so reordering rows changes the positions it sees.
		final ArrayList items = new ArrayList();

		items.add(ListItem.createHeader(loadString(R.string.app_name)));

		// The version row reads the app_version resource directly and puts a lowercase v in front
		// of it.
		items.add(ListItem.createInfo(loadString(R.string.version),
				"v" + getResources().getString(R.string.app_version)));

		items.add(ListItem.createInfo(loadString(R.string.author), "Peter Example"));

		items.add(ListItem.createHeader(loadString(R.string.contact)));

		items.add(ListItem.createItem(loadString(R.string.email), "admin@apps.example"));

		items.add(ListItem.createItem(loadString(R.string.web), "apps.example"));

		items.add(ListItem.createSimple(loadString(R.string.facebook)));

		items.add(ListItem.createHeader(""));

		items.add(ListItem.createSimple(loadString(R.string.more_apps)));

		items.add(ListItem
				.createFormInfo(loadString(R.string.openclipart), "OpenClipArt"));

		final ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ListRowAdapter(this, items));
		listView.setOnItemClickListener(new AboutItemClickListener(this));
	}

}
