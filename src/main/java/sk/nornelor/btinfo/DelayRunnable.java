package sk.nornelor.btinfo;

import android.app.ProgressDialog;

final class DelayRunnable
  implements Runnable
{
  final ResultListActivity activity;
  private final ProgressDialog progressDialog;

  DelayRunnable(ResultListActivity paramResultListActivity, ProgressDialog paramProgressDialog)
  {
    this.activity = paramResultListActivity;
    this.progressDialog = paramProgressDialog;
  }

  /**
   * Runs on a background thread. An interrupt cuts the 2-second wait short, but the finish step is
   * still posted.
   */
  public final void run()
  {
    try {
      Thread.sleep(2000L); } catch (Exception localException) {
    }
    this.activity.runOnUiThread(new DelayFinishTask(this, this.progressDialog));
  }
}
