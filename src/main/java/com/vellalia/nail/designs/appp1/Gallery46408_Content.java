/*
 * Binds the shared detail screen to gallery 46408's asset folder, photo file-name array and title.
 */
package com.vellalia.nail.designs.appp1;

/**
 * Shows one full-size photo of {@link Gallery46408}.
 */
public class Gallery46408_Content extends PhotoContentActivity {

	public Gallery46408_Content() {
		super("Gallery46408/gallery_392544_385992_46408", R.array.Gallery46408_photo_files,
				R.string.Gallery46408_activity_title);
	}
}
