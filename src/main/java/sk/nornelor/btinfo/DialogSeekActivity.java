/*
 * Lets the user set one of three phone volume levels with a seek bar. onCreate sizes the bar from
 * the "max" and "value" extras, which must be present, and hands changes to a listener, while
 * setVolume maps the current target to its AT command.
 */
package sk.nornelor.btinfo;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

public class DialogSeekActivity extends Dialog {

	public SeekBar seekBar;

	/**
	 * Sends the chosen volume level to the phone.
	 */
	final void setVolume(int val) {
		// Targets other than the three volume entries send nothing, and the command responses are
		// not checked.
		if (target.id == ListActivity.MEDIA_VOLUME.id) {
			service.sendCommand("AT*SEVOL=3," + val);
		} else if (target.id == ListActivity.RINGER_VOLUME.id) {
			service.sendCommand("AT+CRSL=" + val + ",1");
		} else if (target.id == ListActivity.SEVOL2_VOLUME.id) {
			service.sendCommand("AT*SEVOL=2," + val);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.dialog_seek);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_dialog_info);
		setTitle(ResultView.pendingTitle);

		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setVisibility(View.VISIBLE);

		Bundle b = getIntent().getExtras();
		seekBar.setMax(b.getInt("max"));
		seekBar.setProgress(b.getInt("value"));
		seekBar.setOnSeekBarChangeListener(new SeekDialogChangeListener(this));

		if (callback != null) {
			callback.onPrepare(this);
		}
	}

}
