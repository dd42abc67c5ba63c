package sk.nornelor.btinfo;

final class ResultImageCallback
  implements MenuItemCallback
{
  final ResultImageActivity activity;

  ResultImageCallback(ResultImageActivity paramResultImageActivity)
  {
    this.activity = paramResultImageActivity;
  }

  /**
   * Passes the chosen menu entry's index to the owning activity.
   */
  public final void onMenuItemSelected(ListItem paramListItem)
  {
    this.activity.saveOrShareScreenshot(paramListItem.index);
  }
}
