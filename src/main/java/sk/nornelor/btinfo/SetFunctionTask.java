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

  SetFunctionTask(ResultListActivity paramResultListActivity, int paramInt, ListItem paramListItem, ProgressDialog paramProgressDialog)
  {
    this.activity = paramResultListActivity;
    this.function = paramInt;
    this.item = paramListItem;
    this.progressDialog = paramProgressDialog;
  }

  /**
   * Sends AT+CFUN off the UI thread. For example, function 1 sends "AT+CFUN=1". The reply is
   * handled by SetFunctionResultTask on the UI thread.
   */
  public final void run()
  {
    AtResponse localAtResponse = this.activity.connection.sendCommand("AT+CFUN=" + this.function);
    this.activity.runOnUiThread(new SetFunctionResultTask(this, localAtResponse, this.item, this.progressDialog));
  }
}
