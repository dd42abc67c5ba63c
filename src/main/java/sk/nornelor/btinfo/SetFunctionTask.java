/*
 * Worker job that sends AT+CFUN= followed by the function number, e.g. 1 gives AT+CFUN=1, then
 * posts SetFunctionResultTask with the response to the UI thread.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;

import sk.nornelor.btinfo.connector.AtResponse;

final class SetFunctionTask
  implements Runnable
{
  final ResultListActivity activity;
  private final int function;
  private final ListItem item;
  private final ProgressDialog progressDialog;

  SetFunctionTask(ResultListActivity activity, int function, ListItem item, ProgressDialog progressDialog)
  {
    this.activity = activity;
    this.function = function;
    this.item = item;
    this.progressDialog = progressDialog;
  }

  public final void run()
  {
    AtResponse response = this.activity.connection.sendCommand("AT+CFUN=" + this.function);
    this.activity.runOnUiThread(new SetFunctionResultTask(this, response, this.item, this.progressDialog));
  }
}
