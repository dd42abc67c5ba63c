/*
 * Menu callback that passes the chosen entry's index and the stored row position to the activity's
 * saveOrShareCalendar.
 */
package sk.nornelor.btinfo;

final class ResultListRefreshCallback
  implements MenuItemCallback
{
  final ResultListActivity activity;
  private final int position;

  ResultListRefreshCallback(ResultListActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }

  public final void onMenuItemSelected(ListItem item)
  {
    this.activity.saveOrShareCalendar(item.index, this.position);
  }
}
