package sk.nornelor.btinfo;

final class ReturnToListTask
  implements Runnable
{
  final DelayedRunTask parent;

  ReturnToListTask(DelayedRunTask paramDelayedRunTask)
  {
    this.parent = paramDelayedRunTask;
  }

  /**
   * Walks three levels up to the list and asks it to refresh.
   */
  public final void run()
  {
    this.parent.parent.parent.activity.listActivity.navigate(ListActivity.refreshTarget);
  }
}
