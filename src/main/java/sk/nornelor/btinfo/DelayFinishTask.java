package sk.nornelor.btinfo;

import android.app.ProgressDialog;

final class DelayFinishTask
  implements Runnable
{
  final DelayRunnable parent;
  private final ProgressDialog progressDialog;

  DelayFinishTask(DelayRunnable parent, ProgressDialog progressDialog)
  {
    this.parent = parent;
    this.progressDialog = progressDialog;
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
