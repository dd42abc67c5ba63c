/*
 * Click listener bound to one position; each click calls NotifyActivity.handleButton with the
 * activity and that stored position.
 */
package sk.nornelor.btinfo;

import android.view.View;

final class NotifyItemClickListener
  implements View.OnClickListener
{
  final NotifyActivity activity;
  private final int position;

  NotifyItemClickListener(NotifyActivity activity, int position)
  {
    this.activity = activity;
    this.position = position;
  }

  public final void onClick(View view)
  {
    NotifyActivity.handleButton(this.activity, this.position);
  }
}
