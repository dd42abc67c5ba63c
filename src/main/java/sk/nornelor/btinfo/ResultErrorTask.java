/*
 * UI-thread step posted when ResultLoadTask fails: closes the progress dialog, then shows the
 * exception as an error under the item's title.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;

final class ResultErrorTask
  implements Runnable
{
  final ResultLoadTask task;
  private final Exception exception;
  private final ProgressDialog progressDialog;
  private final ListItem item;

  ResultErrorTask(ResultLoadTask task, ProgressDialog progressDialog, ListItem item, Exception exception)
  {
    this.task = task;
    this.progressDialog = progressDialog;
    this.item = item;
    this.exception = exception;
  }

  public final void run()
  {
    this.progressDialog.dismiss();
    this.task.activity.showErrorMessage(this.item.title, this.exception);
  }
}
