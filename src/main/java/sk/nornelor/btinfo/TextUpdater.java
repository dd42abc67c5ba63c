package sk.nornelor.btinfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

final class TextUpdater implements Runnable {
	private final String iconName;
	private final String text;

	TextUpdater(String iconName, String text) {
		this.iconName = iconName;
		this.text = text;
	}

	/**
	 * Switches the shared toast to text mode: the label is shown, the seek bar removed,
	 * and the text set.
	 */
	public final void run() {
		LinearLayout linearlayout = BtInfoUtils
				.prepareToast(iconName);
		TextView textview = (TextView) linearlayout
				.findViewById(R.id.textView1);
		SeekBar seekbar = (SeekBar) linearlayout
				.findViewById(R.id.seekBar1);
		textview.setVisibility(View.VISIBLE);
		seekbar.setVisibility(View.GONE);
		if (textview != null)
			textview.setText(text);
	}
}
