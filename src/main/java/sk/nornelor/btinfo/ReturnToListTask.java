package sk.nornelor.btinfo;

final class ReturnToListTask
  implements Runnable
{
  final DelayedRunTask parent;

  ReturnToListTask(DelayedRunTask parent)
  {
    this.parent = parent;
  }

  /**
   * Walks three levels up to the list and shows the list the user was on again.
   */
  public final void run()
  {
    ResultListActivity activity = this.parent.parent.parent.activity;
    activity.listActivity.showMode(activity.mode);
  }
}
