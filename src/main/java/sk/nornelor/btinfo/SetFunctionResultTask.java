/*
 * UI-thread step after SetFunctionTask. On OK it flags the chosen row, redraws the list and closes
 * the dialog; otherwise it closes the dialog and shows the error under the item's title.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;

import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;

final class SetFunctionResultTask
  implements Runnable
{
  final SetFunctionTask parent;
  private final AtResponse result;
  private final ListItem item;
  private final ProgressDialog progressDialog;

  SetFunctionResultTask(SetFunctionTask parent, AtResponse result, ListItem item, ProgressDialog progressDialog)
  {
    this.parent = parent;
    this.result = result;
    this.item = item;
    this.progressDialog = progressDialog;
  }

  public final void run()
  {
    if (this.result.status == AtResultCode.OK)
    {
      for (int i = 0; i < this.parent.activity.items.size(); ++i)
      {
        ListItem row = (ListItem)this.parent.activity.items.get(i);
        // Flag 1 goes to the chosen item, matched by identity, and 2 to every other row, so at
        // most one row holds 1.
        row.flags = (row == this.item ? 1 : 2);
      }
      this.parent.activity.listView.invalidateViews();
      this.progressDialog.dismiss();
    } else {
      this.progressDialog.dismiss();
      this.parent.activity.showErrorMessage(this.item.title, this.result.status);
    }
  }
}
