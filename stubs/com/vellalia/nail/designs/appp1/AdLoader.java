/*
 * Offers a static load call with an empty body, so the ad layout passed in is left as it is.
 */
package com.vellalia.nail.designs.appp1;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service: the app is built without one, so the ad slot stays empty.
 */
public final class AdLoader {

	private AdLoader() {
	}

	/** Would fill the screen's ad slot; shows no ad. */
	public static void load(Activity activity, LinearLayout adLayout) {
	}
}
