/*
 * Hides the list in the default layout and shows an EditText, exposed as editText, in its place.
 */
package sk.nornelor.btinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

public class ResultTextActivity extends ResultView {
	public EditText editText;

	@Override
	public final void loadContent() {
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setVisibility(View.INVISIBLE);
		editText = (EditText) findViewById(R.id.text);
		editText.setVisibility(View.VISIBLE);
	}
}
