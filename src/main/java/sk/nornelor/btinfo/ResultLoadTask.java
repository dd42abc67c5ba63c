/*
 * Worker job that reads a phonebook over the connection, sorts it and builds an HTML page from it.
 * The static pending fields on ResultView and ResultWebActivity carry the state to the next
 * screen, so they are set before OpenResultWebTask starts it. Any exception is logged and reported
 * through ResultErrorTask.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import sk.nornelor.btinfo.connector.PhoneExporter;

final class ResultLoadTask
  implements Runnable
{
  final ResultListActivity activity;
  private final String[] commands;
  private final int index;
  private final ListItem item;
  private final ProgressDialog progressDialog;

  ResultLoadTask(ResultListActivity activity, String[] commands, int index, ListItem item, ProgressDialog progressDialog)
  {
    this.activity = activity;
    this.commands = commands;
    this.index = index;
    this.item = item;
    this.progressDialog = progressDialog;
  }

  public final void run() {
    try {
      // The command at index goes with index plus 10 as the third argument; e.g. index 2 passes
      // commands[2] and 12.
      List contacts = PhoneExporter.readPhonebook(this.activity.connection, this.commands[this.index], this.index + 10);
      // ResultComparator casts each element, so the list must hold Contact objects.
      Collections.sort(contacts, new ResultComparator(this));

      ResultView.pendingMode = this.activity.mode;
      ResultView.pendingConnection = this.activity.connection;
      ResultView.pendingTitle = this.item.title;
      ResultView.pendingListActivity = this.activity.listActivity;
      ResultWebActivity.pendingUrl = PhoneExporter.buildCallsHtml(contacts, this.activity, false);

      this.activity.runOnUiThread(new OpenResultWebTask(this, this.progressDialog));
      }
      catch (Exception e)
    {
      BtInfoUtils.logDebug(Log.getStackTraceString(e));
      this.activity.runOnUiThread(new ResultErrorTask(this, this.progressDialog, this.item, e));
    	}
  	}
}
