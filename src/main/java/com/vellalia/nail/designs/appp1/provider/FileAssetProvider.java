/*
 * Maps a content URI's path straight onto the APK's assets and hands back a file descriptor. Every
 * other provider operation changes nothing and returns null or 0.
 */
package com.vellalia.nail.designs.appp1.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Serves the app's assets to other apps: the URI's path names the asset.
 */
public class FileAssetProvider extends ContentProvider {

	/** {@inheritDoc} */
	@Override
	public boolean onCreate() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			// substring(1) drops the leading slash, so "/Gallery46401/x.jpg" opens the asset
			// "Gallery46401/x.jpg"; openFd works only on assets stored uncompressed.
			return getContext().getAssets().openFd(uri.getPath().substring(1));
		} catch (IOException e) {
			// Any I/O failure reaches the reader as FileNotFoundException naming the URI.
			throw new FileNotFoundException(uri.toString());
		}
	}

	/** {@inheritDoc} */
	@Override
	public String getType(Uri uri) {
		// Guessed from the file extension, so ".jpg" gives "image/jpeg" and an unknown extension
		// gives null.
		return URLConnection.guessContentTypeFromName(uri.getPath());
	}

	/** {@inheritDoc} */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
