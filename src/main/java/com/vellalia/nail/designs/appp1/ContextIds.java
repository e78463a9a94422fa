/*
 * Finds a screen's index in the package's declared activity list by comparing fully qualified
 * class names. The answer is -1 when the class is not declared or the package info cannot be read.
 */
package com.vellalia.nail.designs.appp1;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Numbers the app's screens.
 */
public final class ContextIds {

	private ContextIds() {
	}

	/**
	 * @return The position of the context's class among the manifest's activities, or -1 when it
	 *         is not one of them.
	 */
	public static int getContextId(Context context) {
		try {
			ActivityInfo[] activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			// activities is null when the package declares none.
			for (int i = 0; activities != null && i < activities.length; i++) {
				if (activities[i].name.equals(context.getClass().getName())) {
					return i;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
