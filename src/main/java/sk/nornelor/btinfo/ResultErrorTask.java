package sk.nornelor.btinfo;

import android.app.ProgressDialog;

final class ResultErrorTask
  implements Runnable
{
  final ResultLoadTask task;
  private final Exception exception;
  private final ProgressDialog progressDialog;
  private final ListItem item;

  ResultErrorTask(ResultLoadTask paramResultLoadTask, ProgressDialog paramProgressDialog, ListItem paramListItem, Exception paramException)
  {
    this.task = paramResultLoadTask;
    this.progressDialog = paramProgressDialog;
    this.item = paramListItem;
    this.exception = paramException;
  }

  /**
   * Runs on the UI thread. It closes the progress dialog before showing the error under the item's
   * title.
   */
  public final void run()
  {
    this.progressDialog.dismiss();
    this.task.activity.showErrorMessage(this.item.title, this.exception);
  }
}
