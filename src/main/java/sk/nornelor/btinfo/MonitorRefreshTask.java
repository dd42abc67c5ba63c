package sk.nornelor.btinfo;

final class MonitorRefreshTask
  implements Runnable
{
  final ResultMonitorActivity activity;

  MonitorRefreshTask(ResultMonitorActivity paramResultMonitorActivity)
  {
    this.activity = paramResultMonitorActivity;
  }

  /**
   * Delegates to the monitor activity each time it is run.
   */
  public final void run()
  {
    ResultMonitorActivity.waitUntilStopped(this.activity);
  }
}
