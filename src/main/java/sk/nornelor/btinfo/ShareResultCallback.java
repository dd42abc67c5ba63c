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

  ShareResultCallback(ResultListActivity paramResultListActivity, ListItem paramListItem)
  {
    this.activity = paramResultListActivity;
    this.item = paramListItem;
  }

  /**
   * Entry 2 passes true as the third flag. Entry 1 only shows a confirmation toast, and any other
   * entry shares the built file through a chooser.
   */
  public final void onMenuItemSelected(ListItem paramListItem)
  {
    try {
      boolean bool = paramListItem.index == 2;
      String str = PhoneExporter.buildSmsHtml(this.activity.connection.deviceName, (List)this.item.tag, bool, false);
      if (paramListItem.index == 1) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.sms_ok, Toast.LENGTH_LONG).show();
      }
      else {
        Intent localIntent1 = new Intent();
        localIntent1.setAction(Intent.ACTION_SEND);
        localIntent1.putExtra(Intent.EXTRA_STREAM, Uri.parse(str));
        localIntent1.setType("text/html");
        this.activity.startActivity(Intent.createChooser(localIntent1, this.activity.loadString(R.string.sms_share)));
      }
    } catch (Exception localException) {
      // Any failure while building or sharing is shown under the item's subtitle.
      this.activity.showErrorMessage(this.item.subtitle, localException);
    }
  }
}
