/*
 * Turns taps on rows of the about screen into outgoing intents. Position 4 starts an email whose
 * subject is the app name and version, and positions 5, 6, 8 and 9 open links. Any other position
 * does nothing. Any exception from building or starting an intent is shown as an error under the
 * screen title.
 */
package sk.nornelor.btinfo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class AboutItemClickListener implements AdapterView.OnItemClickListener {
	final AboutActivity activity;
	AboutItemClickListener(AboutActivity owner) {
		activity = owner;
	}

	public final void onItemClick(AdapterView parent, View v, int i, long id) {
		try {
			if (i == 4) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("plain/text");
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "admin@devsite.example" });
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.loadString(R.string.app_name) + ", v" + activity.loadString(R.string.app_version));
				activity.startActivity(sendIntent);
			}
			else if(i == 5 || i == 6 || i == 9 || i == 8) {
				// Position 6 is the only one that falls through to the last link.
				String url = i == 5 ? "http://www.devsite.example/Android/bt_info" : i == 9 ? "http://openclipart.org/" : i == 8 ? "market://search?q=pub:\"Sample Publisher\"" : "http://www.devsite.example/_r.php5";
				Intent intent = null;
				// Position 8 alone gets ACTION_VIEW; the other links start an intent that carries
				// only the data URI.
				if (i==8) intent = new Intent(Intent.ACTION_VIEW);
				else intent = new Intent();
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			}
		}
		catch(Exception e) {
			activity.showErrorMessage(activity.getScreenTitle(), e);
		}
	}
}
