/*
 * Menu callback that turns the SMS records stored on a list row into an HTML page through
 * PhoneExporter.buildSmsHtml, then confirms or shares it depending on the entry chosen.
 */
package sk.nornelor.btinfo;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

import sk.nornelor.btinfo.connector.PhoneExporter;

final class ShareResultCallback
  implements MenuItemCallback
{
  final ResultListActivity activity;
  private final ListItem item;

  ShareResultCallback(ResultListActivity activity, ListItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  /**
   * Entry 2 writes a temporary page. Entry 1 only shows a confirmation toast, and any other
   * entry shares the built file through a chooser.
   */
  public final void onMenuItemSelected(ListItem entry)
  {
    try {
      boolean temporary = entry.index == 2;
      // The page is built before the branch for every entry, so a build failure shows an error
      // whichever entry was chosen.
      String url = PhoneExporter.buildSmsHtml(this.activity.connection.deviceName, (List)this.item.tag, temporary, false);
      if (entry.index == 1) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.sms_ok, Toast.LENGTH_LONG).show();
      }
      else {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The path returned by buildSmsHtml is parsed as a URI and attached as the shared stream.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        intent.setType("text/html");
        this.activity.startActivity(Intent.createChooser(intent, this.activity.loadString(R.string.sms_share)));
      }
    } catch (Exception e) {
      // Errors are shown under the row's subtitle, not its title.
      this.activity.showErrorMessage(this.item.subtitle, e);
    }
  }
}
