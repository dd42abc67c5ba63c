/*
 * Base activity for app screens: it keeps a static stack of live screens, builds the shared title
 * bar with ad, title, back and info buttons, and offers static helpers for strings, click sounds,
 * wait dialogs and error dialogs. Subclasses shape the title bar by overriding getScreenTitle,
 * shouldShowAds and hasInfoButton. setupTitleBar must run after setContentView because it looks
 * the views up.
 */
package sk.nornelor.btinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.util.ArrayList;

/**
 * Activity with global actions
 */
public class Navigation extends Activity {

	/**
	 * Screens in creation order, added in onCreate and removed in onDestroy, so the next-to-last
	 * entry is the screen below the current one.
	 */
	public static ArrayList activityStack = new ArrayList();

	private AdView adView;

	public final void showErrorMessage(String title, Object err) {
		showErrorDialog(this, title, err);
	}

	public final ProgressDialog showWait() {
		return showWaitDialog(this);
	}

	public final String loadString(int id) {
		return getResources().getString(id);
	}

	public final String[] loadStringArray(int id) {
		return getResources().getStringArray(id);
	}

	public final void playClickSound() {
		try {
			// Failures, such as a layout without the content view, are ignored.
			this.findViewById(R.id.content).playSoundEffect(SoundEffectConstants.CLICK);
		} catch (Exception e) {
		}
	}

	public String getScreenTitle() {
		return "";
	}

	public boolean shouldShowAds() {
		return true;
	}
	
	public boolean hasInfoButton() {
		return false;
	}

	public void onNavigate() {

	}

	public static void playSound(Activity context) {
		try {
			context.findViewById(R.id.content).playSoundEffect(SoundEffectConstants.CLICK);
		} catch (Exception e) {
		}
	}

	public static ProgressDialog showWaitDialog(Activity context) {
		return createProgressDialog( getStringRes(context, R.string.wait), context);
	}

	public static ProgressDialog createProgressDialog(String msg, Activity context) {
		ProgressDialog d = new ProgressDialog(context);
		// Not cancelable by the user, so the caller must dismiss it; a failed show is only logged
		// and the dialog is still returned.
		d.setCancelable(false);
		d.setIndeterminate(true);
		d.setMessage(msg);
		try {
			d.show();
		} catch (Exception e) {
			BtInfoUtils.logDebug(Log.getStackTraceString(e));
		}
		return d;
	}

	public static String getStringRes(Context context, int res) {
		return context.getResources().getString(res);
	}

	public static String[] getStringArrayRes(Context context, int res) {
		return context.getResources().getStringArray(res);
	}

	public static void showErrorDialog(Activity context, String scrTitle, Object obj) {

		// Posting to the UI thread lets worker threads report errors.
		context.runOnUiThread(new ErrorDialogRunnable(context, obj, scrTitle));
	}

	public final void setupTitleBar() {
		// The ad view is created at most once per screen.
		if(adView == null && shouldShowAds())
			adView = BtInfoUtils.createAdView(this);
		
		TextView tv = (TextView) findViewById(R.id.titleText);
		
		if(tv != null) {
			String title = getScreenTitle();
			if(title != null)
				tv.setText(title);
		}
		
		

		final Button backBtn = (Button) findViewById(R.id.titleBackButton);

		String backText = "";
		// With screens A then B on the stack, B's back button shows A's title.
		if (activityStack.size() > 1) {
			backText = ((Navigation) activityStack.get(activityStack.size() - 2))
					.getScreenTitle();
			if (backText == null)
				backText = "";
		}

		if (backBtn != null) {
			// The back button is removed from the title text's parent, so layouts with a back
			// button need the title text too.
			if ((activityStack.size() < 2) || backText == "") {
				backBtn.setVisibility(View.INVISIBLE);
				RelativeLayout rl = (RelativeLayout) tv.getParent();
				rl.removeView(backBtn);
			} else {
				backBtn.setText(backText);
				backBtn.setOnClickListener(new FinishClickListener2(this));
			}
		}
		
		ImageView ibtn = (ImageView) findViewById(R.id.titleInfoButton);
		if (ibtn != null) {
			// Unless a subclass returns true from hasInfoButton, the icon is removed from its
			// layout.
			if(!hasInfoButton()) {
				RelativeLayout rl = (RelativeLayout) ibtn.getParent();
				rl.removeView(ibtn);
			} else
				ibtn.setOnClickListener(new NavigationButtonListener(this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStack.add(this);
	}

	@Override
	public void onDestroy() {

		if (adView != null)
			adView.destroy();

		// A screen may be destroyed while it is not the newest, so it removes its own entry.
		activityStack.remove(this);
		super.onDestroy();
	}

}
