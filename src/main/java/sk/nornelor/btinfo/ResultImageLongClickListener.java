/*
 * Long-press listener that opens the activity's action menu and returns true, so the press counts
 * as handled.
 */
package sk.nornelor.btinfo;

import android.view.View;

final class ResultImageLongClickListener
  implements View.OnLongClickListener
{
  final ResultImageActivity activity;

  ResultImageLongClickListener(ResultImageActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onLongClick(View view)
  {
    this.activity.showActionMenu();
    return true;
  }
}
