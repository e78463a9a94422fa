/*
 * Binds the shared detail screen to gallery 46406's asset folder, photo file-name array and title.
 */
package com.vellalia.nail.designs.appp1;

/**
 * Shows one full-size photo of {@link Gallery46406}.
 */
public class Gallery46406_Content extends PhotoContentActivity {

	public Gallery46406_Content() {
		super("Gallery46406/gallery_392544_385992_46406", R.array.Gallery46406_photo_files,
				R.string.Gallery46406_activity_title);
	}
}
