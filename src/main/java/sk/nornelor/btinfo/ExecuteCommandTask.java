/*
 * Worker-side half of running one stored command: sends it over the activity's connection, then
 * posts CommandResultTask with the response to the UI thread, where the dialog and the activity
 * may be touched.
 */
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

  ExecuteCommandTask(ResultListActivity activity, String command, ProgressDialog progressDialog, ListItem item)
  {
    this.activity = activity;
    this.command = command;
    this.progressDialog = progressDialog;
    this.item = item;
  }

  public final void run()
  {
    AtResponse response = this.activity.connection.sendCommand(this.command);
    this.activity.runOnUiThread(new CommandResultTask(this, this.progressDialog, response, this.item));
  }
}
