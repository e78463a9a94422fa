/*
 * Binds the shared detail screen to gallery 46407's asset folder, photo file-name array and title.
 */
package com.vellalia.nail.designs.appp1;

/**
 * Shows one full-size photo of {@link Gallery46407}.
 */
public class Gallery46407_Content extends PhotoContentActivity {

	public Gallery46407_Content() {
		super("Gallery46407/gallery_392544_385992_46407", R.array.Gallery46407_photo_files,
				R.string.Gallery46407_activity_title);
	}
}
