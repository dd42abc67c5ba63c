package sk.nornelor.btinfo;

final class ResultListRefreshCallback
  implements MenuItemCallback
{
  final ResultListActivity activity;
  private final int position;

  ResultListRefreshCallback(ResultListActivity paramResultListActivity, int paramInt)
  {
    this.activity = paramResultListActivity;
    this.position = paramInt;
  }

  public final void onMenuItemSelected(ListItem paramListItem)
  {
    this.activity.saveOrShareCalendar(paramListItem.index, this.position);
  }
}
