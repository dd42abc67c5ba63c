/*
 * Dialog button listener that dismisses the clicked dialog, whichever button was pressed.
 */
package sk.nornelor.btinfo;

import android.content.DialogInterface;

final class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final ResultListActivity activity;

  DismissDialogListener(ResultListActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
