/*
 * Binds the shared detail screen to gallery 46403's asset folder, photo file-name array and title.
 */
package com.vellalia.nail.designs.appp1;

/**
 * Shows one full-size photo of {@link Gallery46403}.
 */
public class Gallery46403_Content extends PhotoContentActivity {

	public Gallery46403_Content() {
		super("Gallery46403/gallery_392544_385992_46403", R.array.Gallery46403_photo_files,
				R.string.Gallery46403_activity_title);
	}
}
