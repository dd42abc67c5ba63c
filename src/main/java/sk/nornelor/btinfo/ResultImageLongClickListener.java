package sk.nornelor.btinfo;

import android.view.View;

final class ResultImageLongClickListener
  implements View.OnLongClickListener
{
  final ResultImageActivity activity;

  ResultImageLongClickListener(ResultImageActivity paramResultImageActivity)
  {
    this.activity = paramResultImageActivity;
  }

  /**
   * Returning true consumes the long press, so nothing further handles it.
   */
  public final boolean onLongClick(View paramView)
  {
    this.activity.showActionMenu();
    return true;
  }
}
