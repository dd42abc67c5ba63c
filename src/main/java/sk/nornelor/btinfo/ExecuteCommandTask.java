package sk.nornelor.btinfo;

import android.app.ProgressDialog;

import sk.nornelor.btinfo.connector.AtResponse;

final class ExecuteCommandTask
  implements Runnable
{
  final ResultListActivity activity;
  private final ListItem item;
  private final ProgressDialog progressDialog;
  private final String command;

  ExecuteCommandTask(ResultListActivity paramResultListActivity, String paramString, ProgressDialog paramProgressDialog, ListItem paramListItem)
  {
    this.activity = paramResultListActivity;
    this.command = paramString;
    this.progressDialog = paramProgressDialog;
    this.item = paramListItem;
  }

  /**
   * Sends the command off the UI thread and hands the reply to CommandResultTask on the UI thread.
   */
  public final void run()
  {
    AtResponse localAtResponse = this.activity.connection.sendCommand(this.command);
    this.activity.runOnUiThread(new CommandResultTask(this, this.progressDialog, localAtResponse, this.item));
  }
}
