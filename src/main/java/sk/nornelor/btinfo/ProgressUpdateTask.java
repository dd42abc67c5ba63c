/*
 * UI-thread step posted by BtInfoUtils.updateProgress: reuses the shared toast, hides its text and
 * shows its seek bar as a gauge.
 */
package sk.nornelor.btinfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

final class ProgressUpdateTask
  implements Runnable
{
  private final int max;
  private final int progress;
  private final String iconName;

  ProgressUpdateTask(String iconName, int progress)
  {
    this.iconName = iconName;
    // Fixed scale: progress 15 fills the bar, and progress 5 shows a third.
    this.max = 15;
    this.progress = progress;
  }

  public final void run() {
    LinearLayout layout = BtInfoUtils.prepareToast(this.iconName);

    TextView textView = (TextView)layout.findViewById(R.id.textView1);
    SeekBar seekBar = (SeekBar)layout.findViewById(R.id.seekBar1);
    textView.setVisibility(View.GONE);
    seekBar.setVisibility(View.VISIBLE);
    seekBar.setMax(this.max);
    seekBar.setProgress(this.progress);
  }
}
