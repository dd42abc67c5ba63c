/*
 * Long-press listener for the result list: opens the item menu for the pressed row unless
 * BtInfoUtils.selectionLocked is set, and consumes the press either way.
 */
package sk.nornelor.btinfo;

import android.view.View;
import android.widget.AdapterView;

final class ResultListLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ResultListActivity activity;

  ResultListLongClickListener(ResultListActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    if (!BtInfoUtils.selectionLocked)
    {
      this.activity.showItemMenu(position);
    }
    return true;
  }
}
