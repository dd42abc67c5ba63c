/*
 * Item menu callback for the list screen. Entry 0 acts like a tap on the stored row, and entry 1
 * sends AT*EJAVA=2 followed by the fifth field of the row's record. Any other entry does nothing.
 */
package sk.nornelor.btinfo;

import java.util.List;

import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;

final class ResultListCallback
  implements MenuItemCallback
{
  final ResultListActivity activity;
  private final ListItem item;
  private final int position;

  ResultListCallback(ResultListActivity activity, int position, ListItem item)
  {
    this.activity = activity;
    this.position = position;
    this.item = item;
  }

  public final void onMenuItemSelected(ListItem entry)
  {
    int index = entry.index;
    if (index == 0)
    {
      ResultListActivity.handleItemClick(this.activity, this.position);
    } else {
      if (index == 1)
      {
        // The row's tag holds a parsed field list, and get(4) throws unless it has at least five
        // fields.
        List record = (List)this.item.tag;
        AtResponse response = this.activity.connection.sendCommand("AT*EJAVA=2," + record.get(4));
        // Only on OK does the screen close and the list it came from is shown again. Otherwise it
        // stays open with the error.
        if (response.status == AtResultCode.OK)
        {
          this.activity.finish();
          this.activity.listActivity.showMode(this.activity.mode);
        }
        else {
          this.activity.showErrorMessage(this.item.subtitle, response.status);
        }
      }
    }
  }
}
