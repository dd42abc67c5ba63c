package sk.nornelor.btinfo;

import android.view.View;

/**
 * The row position is fixed when the listener is built, not read from the clicked view.
 */
final class NotifyItemClickListener
  implements View.OnClickListener
{
  final NotifyActivity activity;
  private final int position;

  NotifyItemClickListener(NotifyActivity paramNotifyActivity, int paramInt)
  {
    this.activity = paramNotifyActivity;
    this.position = paramInt;
  }

  public final void onClick(View paramView)
  {
    NotifyActivity.handleButton(this.activity, this.position);
  }
}
