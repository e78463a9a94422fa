/*
 * Keeps one cache per application; getInstance rebuilds it when the application context changes. A
 * hit in loadDrawable returns at once. A miss returns null and queues a decode on a single
 * background thread, which stores the drawable in the LRU map and posts the callback to the main
 * thread. Callers show a returned drawable themselves and otherwise wait for the callback.
 */
package com.vellalia.nail.designs.appp1;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes image assets off the main thread and keeps the drawables in memory, one cache per app.
 */
public final class ImageCache {

	private static ImageCache instance;

	private final Context appContext;

	private final LruCache<String, BitmapDrawable> drawables;

	private final ExecutorService decoder = Executors.newSingleThreadExecutor();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageCache(Context appContext) {
		this.appContext = appContext;
		// An eighth of the heap, counted in kilobytes.
		drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				// The added 1 keeps a bitmap under 1 KB from counting as zero; a 100 by 100
				// ARGB_8888 bitmap is 40000 bytes, so 39 + 1 = 40.
				return value.getBitmap().getByteCount() / 1024 + 1;
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.appContext != appContext) {
			instance = new ImageCache(appContext);
		}
		return instance;
	}

	/**
	 * Returns the asset's drawable if it is cached. Otherwise returns null, decodes the asset in
	 * the background and hands it to the callback on the main thread.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
		BitmapDrawable cached = drawables.get(assetPath);
		if (cached != null) {
			return cached;
		}
		// Misses are not merged: two loads of one path queue two decodes that run in order, and
		// the later replaces the first in the map. The callback is used only here, so a null
		// callback suits only a path already cached.
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable = decode(assetPath);
				// A failed decode stores nothing and never calls back, so the view keeps its tag.
				if (drawable != null) {
					drawables.put(assetPath, drawable);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onImageLoaded(drawable);
						}
					});
				}
			}
		});
		return null;
	}

	private BitmapDrawable decode(String assetPath) {
		Resources resources = appContext.getResources();
		try {
			InputStream in = resources.getAssets().open(assetPath);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
