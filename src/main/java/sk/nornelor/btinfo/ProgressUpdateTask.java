package sk.nornelor.btinfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Reuses the shared toast as a progress display: the text is hidden and a seek bar scaled 0..15 is
 * shown.
 */
final class ProgressUpdateTask
  implements Runnable
{
  private final int max;
  private final int progress;
  private final String text;

  ProgressUpdateTask(String paramString, int paramInt)
  {
    this.text = paramString;
    // Fixed at 15, so progress 15 fills the bar and 7 shows just under half.
    this.max = 15;
    this.progress = paramInt;
  }

  public final void run() {
    // The string is passed as the icon's drawable name, not as displayed text.
    LinearLayout localLinearLayout = BtInfoUtils.prepareToast(this.text);

    TextView localTextView = (TextView)localLinearLayout.findViewById(R.id.textView1);
    SeekBar localSeekBar = (SeekBar)localLinearLayout.findViewById(R.id.seekBar1);
    localTextView.setVisibility(View.GONE);
    localSeekBar.setVisibility(View.VISIBLE);
    localSeekBar.setMax(this.max);
    localSeekBar.setProgress(this.progress);
  }
}
