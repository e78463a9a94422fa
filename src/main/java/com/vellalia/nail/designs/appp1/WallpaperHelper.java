/*
 * Gates the set-as chooser on API level 9, GINGERBREAD, and reports that there is no fallback when
 * no app takes the chooser.
 */
package com.vellalia.nail.designs.appp1;

import android.app.Activity;
import android.os.Build;

/**
 * Hooks for setting a wallpaper through the "set as" chooser. The app has no fallback of its own
 * for a device where no app takes the chooser, so the galleries set the wallpaper themselves
 * through WallpaperManager.
 */
public final class WallpaperHelper {

	private WallpaperHelper() {
	}

	/** The galleries offer the "set as" chooser from Android 2.3 on. */
	public static boolean isChooserAvailable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/** Whether {@link #handleMissingChooser(Activity)} can set the wallpaper when no app takes the chooser. */
	public static boolean canHandleMissingChooser() {
		// Always false, so callers that check it never reach handleMissingChooser, which does
		// nothing.
		return false;
	}

	/** Sets the wallpaper when no app takes the chooser; the app has no such way. */
	public static void handleMissingChooser(Activity activity) {
	}
}
