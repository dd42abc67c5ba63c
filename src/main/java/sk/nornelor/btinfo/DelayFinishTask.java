package sk.nornelor.btinfo;

import android.app.ProgressDialog;

final class DelayFinishTask
  implements Runnable
{
  final DelayRunnable parent;
  private final ProgressDialog progressDialog;

  DelayFinishTask(DelayRunnable paramDelayRunnable, ProgressDialog paramProgressDialog)
  {
    this.parent = paramDelayRunnable;
    this.progressDialog = paramProgressDialog;
  }

  /**
   * Closes the dialog, finishes the screen and shows the list the user was on again.
   */
  public final void run()
  {
    this.progressDialog.dismiss();
    this.parent.activity.finish();
    this.parent.activity.listActivity.showMode(this.parent.activity.mode);
  }
}
