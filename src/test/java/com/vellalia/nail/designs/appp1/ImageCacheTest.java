/*
 * Checks ImageCache and ImageLoadCallback together: a view retagged before its decode lands gets
 * no image, and a second request for the same path ends with the drawable the cache holds.
 */
package com.vellalia.nail.designs.appp1;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	private static final String THUMBNAIL = "Gallery46401/gallery_392544_385992_46401/thumb_1.jpg";

	@Test
	public void aViewRetaggedBeforeTheImageArrivesKeepsItsNewImageAndTheNextLoadIsServedFromTheCache()
			throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a new Application, so getInstance builds a fresh, empty
		// cache and the first load must miss.
		ImageCache cache = ImageCache.getInstance(app);
		ImageView view = new ImageView(app);
		view.setTag(THUMBNAIL);
		assertNull(cache.loadDrawable(THUMBNAIL, new ImageLoadCallback(view, THUMBNAIL)));
		// The retag means the pending callback must leave this view alone.
		view.setTag("Gallery46401/gallery_392544_385992_46401/thumb_2.jpg");
		// A second load of the same asset, for a view still waiting on it, arrives after the first,
		// or is served at once if the first decode has already been cached.
		ImageView waiting = new ImageView(app);
		waiting.setTag(THUMBNAIL);
		BitmapDrawable atOnce = cache.loadDrawable(THUMBNAIL, new ImageLoadCallback(waiting, THUMBNAIL));
		if (atOnce != null) {
			waiting.setImageDrawable(atOnce);
		}

		for (int i = 0; i < 250 && waiting.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The null callback is acceptable because the asset is cached by now.
		BitmapDrawable cached = ImageCache.getInstance(app).loadDrawable(THUMBNAIL, null);
		assertNotNull(cached);
		assertNull(view.getDrawable());
		// If the second load was queued, its decode replaced the first in the map and delivered
		// that same object, so cache and view agree either way.
		assertSame(cached, waiting.getDrawable());
	}
}
