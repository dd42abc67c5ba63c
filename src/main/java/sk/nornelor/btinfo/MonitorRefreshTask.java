/*
 * Runnable that hands its activity to the static ResultMonitorActivity.waitUntilStopped.
 */
package sk.nornelor.btinfo;

final class MonitorRefreshTask
  implements Runnable
{
  final ResultMonitorActivity activity;

  MonitorRefreshTask(ResultMonitorActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    ResultMonitorActivity.waitUntilStopped(this.activity);
  }
}
