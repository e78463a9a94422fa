/*
 * Binds the shared detail screen to gallery 46404's asset folder, photo file-name array and title.
 */
package com.vellalia.nail.designs.appp1;

/**
 * Shows one full-size photo of {@link Gallery46404}.
 */
public class Gallery46404_Content extends PhotoContentActivity {

	public Gallery46404_Content() {
		super("Gallery46404/gallery_392544_385992_46404", R.array.Gallery46404_photo_files,
				R.string.Gallery46404_activity_title);
	}
}
