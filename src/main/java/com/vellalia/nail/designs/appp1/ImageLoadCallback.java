/*
 * Guards against a view that changed asset while a decode ran: the ImageView's tag records which
 * asset it still waits for.
 */
package com.vellalia.nail.designs.appp1;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view, unless the view has since been tagged for another asset.
 */
public class ImageLoadCallback {

	private final ImageView imageView;

	private final String assetPath;

	public ImageLoadCallback(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	/** Called on the main thread with the decoded asset. */
	public void onImageLoaded(BitmapDrawable drawable) {
		if (assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			// Clearing the tag marks the view as done, so a later arrival for the same path is
			// ignored.
			imageView.setTag(null);
		}
	}
}
