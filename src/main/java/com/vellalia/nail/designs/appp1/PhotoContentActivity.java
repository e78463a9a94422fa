/*
 * Subclasses pass only constants. onCreate turns the intent's index into an asset path, tags the
 * ImageView with it and asks ImageCache for the drawable. A cache hit is shown at once and the tag
 * cleared. A miss leaves the tag, so that ImageLoadCallback fills the view when the decode lands.
 */
package com.vellalia.nail.designs.appp1;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen of a gallery: shows the full-size photo at the extra "index_position".
 */
public abstract class PhotoContentActivity extends AndromoActivity {

	/** Asset folder of the gallery's photos. */
	private final String photoFolder;

	/** ID of the array of the gallery's photo file names. */
	private final int photoFilesResId;

	/** ID of the gallery's title. */
	private final int titleResId;

	/**
	 * Created by setContentView during super.onCreate, before onCreate reads it.
	 */
	private ImageView photoView;

	protected PhotoContentActivity(String photoFolder, int photoFilesResId, int titleResId) {
		this.photoFolder = photoFolder;
		this.photoFilesResId = photoFilesResId;
		this.titleResId = titleResId;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(titleResId);

		// A missing extra means the first photo; an index past the end of the array throws
		// ArrayIndexOutOfBoundsException.
		int position = getIntent().getIntExtra("index_position", 0);
		// Index 1 of gallery 46401 gives the folder "Gallery46401/gallery_392544_385992_46401", a
		// slash, then the array's second file name.
		String photoPath = photoFolder + "/" + getResources().getStringArray(photoFilesResId)[position];
		photoView.setTag(photoPath);
		BitmapDrawable photo = ImageCache.getInstance(this).loadDrawable(photoPath,
				new ImageLoadCallback(photoView, photoPath));
		if (photo != null) {
			photoView.setImageDrawable(photo);
			photoView.setTag(null);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void setContentView() {
		photoView = new ImageView(this);
		setContentView(photoView);
	}

	/** {@inheritDoc} */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/** {@inheritDoc} */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(titleResId);
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
}
