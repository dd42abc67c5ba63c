/*
 * Menu callback that passes the chosen entry's index to the activity's saveOrShareScreenshot.
 */
package sk.nornelor.btinfo;

final class ResultImageCallback
  implements MenuItemCallback
{
  final ResultImageActivity activity;

  ResultImageCallback(ResultImageActivity activity)
  {
    this.activity = activity;
  }

  public final void onMenuItemSelected(ListItem item)
  {
    this.activity.saveOrShareScreenshot(item.index);
  }
}
