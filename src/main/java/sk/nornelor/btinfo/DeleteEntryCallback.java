/*
 * Item menu callback that, for entry 1 only, sends AT+CALD= with the item's index on the calling
 * thread. On OK the row at the stored position is removed and the list is redrawn; otherwise an
 * error is shown under the item's title.
 */
package sk.nornelor.btinfo;

import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;

final class DeleteEntryCallback
  implements MenuItemCallback
{
  final ResultListActivity activity;
  private final ListItem item;
  private final int position;

  DeleteEntryCallback(ResultListActivity activity, ListItem item, int position)
  {
    this.activity = activity;
    this.item = item;
    this.position = position;
  }

  public final void onMenuItemSelected(ListItem entry)
  {
    if (entry.index == 1)
    {
      AtResponse response = this.activity.connection.sendCommand("AT+CALD=" + this.item.index);
      if (response.status == AtResultCode.OK) {
        this.activity.items.remove(this.position);
        this.activity.listView.invalidateViews();
      } else {
        this.activity.showErrorMessage(this.item.title, response.status);
      }
    }
  }
}
