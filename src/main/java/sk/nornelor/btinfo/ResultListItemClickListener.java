package sk.nornelor.btinfo;

import android.view.View;
import android.widget.AdapterView;

final class ResultListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ResultListActivity activity;

  ResultListItemClickListener(ResultListActivity paramResultListActivity)
  {
    this.activity = paramResultListActivity;
  }

  /**
   * Forwards the tapped row position. The view and id are not used.
   */
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ResultListActivity.handleItemClick(this.activity, paramInt);
  }
}
