package com.vellalia.nail.designs.appp1;

/**
 * Told when a photo of a gallery is tapped.
 */
public interface PhotoClickListener {

	/** @param position The photo's position in the gallery. */
	void onPhotoSelected(int position);
}
