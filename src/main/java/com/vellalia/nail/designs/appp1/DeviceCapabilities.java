/*
 * Reports wallpaper setting as disabled only below API level 5, ECLAIR; every later device answers
 * false.
 */
package com.vellalia.nail.designs.appp1;

import android.os.Build;

/**
 * What the device can do.
 */
public final class DeviceCapabilities {

	private DeviceCapabilities() {
	}

	/** WallpaperManager, which the galleries set wallpapers through, came with Android 2.0. */
	public static boolean isWallpaperDisabled() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}
}
