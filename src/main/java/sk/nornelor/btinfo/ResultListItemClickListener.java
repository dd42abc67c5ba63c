/*
 * Item click listener for the result list; each tap goes with its position to
 * ResultListActivity.handleItemClick, the same path menu entry 0 takes.
 */
package sk.nornelor.btinfo;

import android.view.View;
import android.widget.AdapterView;

final class ResultListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ResultListActivity activity;

  ResultListItemClickListener(ResultListActivity activity)
  {
    this.activity = activity;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    ResultListActivity.handleItemClick(this.activity, position);
  }
}
