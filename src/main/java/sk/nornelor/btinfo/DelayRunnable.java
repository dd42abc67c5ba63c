/*
 * Waits about two seconds on its own thread, then posts DelayFinishTask to the activity's UI
 * thread.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;

final class DelayRunnable
  implements Runnable
{
  final ResultListActivity activity;
  private final ProgressDialog progressDialog;

  DelayRunnable(ResultListActivity activity, ProgressDialog progressDialog)
  {
    this.activity = activity;
    this.progressDialog = progressDialog;
  }

  public final void run()
  {
    try {
      // An interrupted sleep is ignored, so the finishing step still gets posted.
      Thread.sleep(2000L); } catch (Exception e) {
    }
    this.activity.runOnUiThread(new DelayFinishTask(this, this.progressDialog));
  }
}
