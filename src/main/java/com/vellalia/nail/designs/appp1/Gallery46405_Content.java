/*
 * Binds the shared detail screen to gallery 46405's asset folder, photo file-name array and title.
 */
package com.vellalia.nail.designs.appp1;

/**
 * Shows one full-size photo of {@link Gallery46405}.
 */
public class Gallery46405_Content extends PhotoContentActivity {

	public Gallery46405_Content() {
		super("Gallery46405/gallery_392544_385992_46405", R.array.Gallery46405_photo_files,
				R.string.Gallery46405_activity_title);
	}
}
