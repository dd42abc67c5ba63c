package sk.nornelor.btinfo;

import android.app.ProgressDialog;

import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;

final class CommandResultTask
  implements Runnable
{
  final ExecuteCommandTask parent;
  private final AtResponse response;
  private final ListItem item;
  private final ProgressDialog progressDialog;

  CommandResultTask(ExecuteCommandTask parent, ProgressDialog progressDialog, AtResponse response, ListItem item)
  {
    this.parent = parent;
    this.progressDialog = progressDialog;
    this.response = response;
    this.item = item;
  }

  /**
   * On OK the screen finishes and the list the user was on is shown again. Otherwise the error is shown
   * and the screen stays open.
   */
  public final void run()
  {
    this.progressDialog.dismiss();
    if (this.response.status == AtResultCode.OK) {
      this.parent.activity.finish();
      // The extra thread and its UI post move the navigation out of this UI task, so it runs after
      // finish has been requested.
      new Thread(new DelayedRunTask(this)).start();
    } else {
      this.parent.activity.showErrorMessage(this.item.title, this.response.status);
    }
  }
}
