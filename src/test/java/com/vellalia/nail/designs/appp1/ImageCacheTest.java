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
		ImageCache cache = ImageCache.getInstance(app);
		ImageView view = new ImageView(app);
		view.setTag(THUMBNAIL);
		assertNull(cache.loadDrawable(THUMBNAIL, new ImageLoadCallback(view, THUMBNAIL)));
		view.setTag("Gallery46401/gallery_392544_385992_46401/thumb_2.jpg");

		BitmapDrawable cached = null;
		for (int i = 0; i < 250 && cached == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			cached = cache.loadDrawable(THUMBNAIL, new ImageLoadCallback(view, THUMBNAIL));
		}
		assertNotNull(cached);
		assertNull(view.getDrawable());
		assertSame(cached, ImageCache.getInstance(app).loadDrawable(THUMBNAIL, null));
	}
}
