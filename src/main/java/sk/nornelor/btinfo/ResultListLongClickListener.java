package sk.nornelor.btinfo;

import android.view.View;
import android.widget.AdapterView;

final class ResultListLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ResultListActivity activity;

  ResultListLongClickListener(ResultListActivity paramResultListActivity)
  {
    this.activity = paramResultListActivity;
  }

  /**
   * While selection is locked no menu opens, but true is still returned, so the long press is
   * consumed either way.
   */
  public final boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (!BtInfoUtils.selectionLocked)
    {
      this.activity.showItemMenu(paramInt);
    }
    return true;
  }
}
