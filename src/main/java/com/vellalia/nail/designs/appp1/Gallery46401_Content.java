/*
 * Binds the shared detail screen to gallery 46401's asset folder, photo file-name array and title.
 */
package com.vellalia.nail.designs.appp1;

/**
 * Shows one full-size photo of {@link Gallery46401}.
 */
public class Gallery46401_Content extends PhotoContentActivity {

	public Gallery46401_Content() {
		super("Gallery46401/gallery_392544_385992_46401", R.array.Gallery46401_photo_files,
				R.string.Gallery46401_activity_title);
	}
}
