/*
 * UI-thread step after ResultLoadTask has prepared the page: closes the progress dialog, then
 * opens ResultWebActivity for a result with request code 1000. A failure to start is only logged.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

final class OpenResultWebTask
  implements Runnable
{
  final ResultLoadTask task;
  private final ProgressDialog progressDialog;

  OpenResultWebTask(ResultLoadTask task, ProgressDialog progressDialog)
  {
    this.task = task;
    this.progressDialog = progressDialog;
  }

  public final void run()
  {
    this.progressDialog.dismiss();
    try {
      this.task.activity.startActivityForResult(new Intent(this.task.activity, ResultWebActivity.class), 1000);
    } catch (Exception e) {
      BtInfoUtils.logDebug(Log.getStackTraceString(e));
    }
  }
}
