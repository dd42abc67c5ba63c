// Stand-in for the ad service's view (not rebuilt): an empty view that shows no ads.
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
	/**
	 * Ignores size and id, which the library's view uses.
	 */
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	/** Loads an ad for the request; the stand-in loads nothing. */
	public void loadAd(AdRequest request) {
	}

	/** Releases the view. */
	public void destroy() {
	}
}
