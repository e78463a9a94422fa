/*
 * Shows photo thumbnails from bundled assets in a RecyclerView grid, opens a detail activity on
 * tap, and offers a long-press menu to set a photo as wallpaper or share it. The adapter names
 * thumbnails from the index string array, while saving, sharing and wallpaper read full-size names
 * from the photo_files array at the same position. Setting wallpaper checks WRITE_EXTERNAL_STORAGE
 * first and keeps the position in pendingPosition so onRequestPermissionsResult can resume. The
 * photo is then copied to the public Pictures folder, resolved to a MediaStore Uri and handed to a
 * "set as" chooser, or written directly through WallpaperManager. wallpaperPending is raised
 * before a direct write and cleared by a receiver, registered in onCreate and unregistered in
 * onDestroy, that toasts on the next wallpaper-changed broadcast.
 */
package com.vellalia.nail.designs.appp1;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity to show an index of all photos in a gallery.
 */

public class Gallery46403 extends AndromoActivity implements PhotoClickListener {

	/** The context id of this activity */
	int				contextId					= -1;

	private int				selectedPosition			= -1;

	/** Adapter to supply photo grid panes to the list. */
	PhotoGridAdapter	photoAdapter				= null;

	/** List showing the photo thumbnails. */
	protected RecyclerView		recyclerView;

	/** Layout manager of the {@link #recyclerView}. */
	protected RecyclerView.LayoutManager	layoutManager;

	/** Is sharing enabled? */
	private static boolean		shareEnabled				= true;

	/** Is setting images as wallpaper enabled? */
	private static boolean		wallpaperEnabled			= !DeviceCapabilities
																	.isWallpaperDisabled();

	/** ReachabilityChecker helper object */
	private static AndromoActivity.ReachabilityChecker	navigationHelper	= new AndromoActivity.ReachabilityChecker();
	
	//Request Code: File Save Permissions
	int permissionRequestCode;
	

	/**
	 * Save an image to the device's pictures folder.
	 * 
	 * @param position The position (in the {@link #photoAdapter}).
	 * @return Uri to the saved image, or null if no Uri created for any reason.
	 */
	private Uri saveImageToGallery(int position, boolean isWallpaper) {
		// The result stays null unless a destination path is built and the asset copy completes;
		// any IOException during the copy also resets it to null.
		Uri result = null;
		// getPhotoPath returns an empty string when the array entry for this position is blank,
		// and then no file is written.
		String photoAssetName = getPhotoPath(position);

		if (photoAssetName != "") {
			Uri uri = Uri.parse(photoAssetName);
			if (uri != null) {
				
				// The last segment is the bare file name, so an asset path ending in "/a.jpg"
				// gives "a.jpg".
				String uriStr = uri.getLastPathSegment();
				
				// The substring starts at the last dot and keeps it, so "a.jpg" gives ".jpg".
				String extension = uriStr.substring(uriStr.lastIndexOf("."));
				
				// Wallpaper copies take the base name "wallpaper" and keep the asset's extension,
				// so repeated wallpaper saves become wallpaper.jpg, wallpaper1.jpg and so on;
				// gallery saves keep the asset's own name.
				if (isWallpaper) {
					if (uriStr != null && !"".equals(uriStr)) {
						extension = uriStr.substring(uriStr.lastIndexOf("."));
						uriStr = "wallpaper";
					} else {
						uriStr = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (uriStr == null || "".equals(uriStr)) {
						uriStr = "image";
						extension = ".jpg";
					}
				}
				

				File path;
				
				// From API 8 the platform's public Pictures directory is used; older versions
				// build the matching path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					
					path = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Cute Nail Designs");
					
				} else {
					
					path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"+ File.separator + "Cute Nail Designs");
				}

				

				// Creates the folder and any missing parents before uniqueFilePath probes it for
				// existing names.
				if (!path.exists()) {
					path.mkdirs();
				}

				String fileUri = path.getAbsolutePath();

				if (fileUri != null) {
					fileUri = uniqueFilePath(fileUri, uriStr, extension);
				}
				if (fileUri != null) {
					result = Uri.parse(fileUri);
				}

				File destination = null;
				// The Uri is assigned before the copy; a failed copy deletes the file and clears it.
				if (result != null) {
					destination = new File(result.getPath());
				}
				if (destination != null) {
					try {
						// openFd throws for an asset stored compressed in the package; that
						// IOException reaches the catch below, which deletes the partial file and
						// returns null.
						copyAssetToFile(getResources().getAssets().openFd(photoAssetName),
								destination);
						// The media scanner broadcast indexes the new file so gallery apps can
						// show it and setAsWallpaper's MediaStore query by path can find it.
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						destination.delete();
						result = null;
					}
				}
			}
		}

		return result;
	}

	private static String uniqueFilePath(String path, String fileName, String extension) {

		int i = 0;

		String dest = fileName + extension;
		File testFile = new File(path, dest);
		while (testFile.exists()) {
			i++;
			dest = fileName + i + extension;
			testFile = new File(path, dest);
		}

		String result = path + File.separator + dest;
		result = "file://" + result;

		return result;
	}

	/**
	 * Copy an file asset to a file on external storage.
	 * 
	 * @param srcAFD Asset file descriptor of the source file.
	 * @param destination Destination file reference.
	 * @throws IOException if anything goes wrong with reading or writing the files.
	 */
	private static void copyAssetToFile(AssetFileDescriptor srcAFD, File destination)
			throws IOException {
		BufferedInputStream src = null;
		BufferedOutputStream dest = null;
		try {
			// Copies in 8 KiB chunks; read returns -1 at end of stream, and count may be smaller
			// than the buffer on the last chunk.
			final byte[] buffer = new byte[8192];
			int count;

			src = new BufferedInputStream(srcAFD.createInputStream());
			dest = new BufferedOutputStream(new FileOutputStream(destination));
			while ((count = src.read(buffer)) != -1) {
				dest.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed whether or not the copy succeeded; closing dest flushes its
			// buffer, so a failed final write surfaces here as an IOException.
			try {
				if (src != null) {
					src.close();
				}
				if (dest != null) {
					dest.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Get the asset path of the full size photo in the position given.
	 * 
	 * @param position The position of the entry for which the photo path is sought.
	 */
	private String getPhotoPath(int position) {
		String result = "";
		// Uses the full-size photo_files array, not the adapter's index array; the position must
		// be valid for this array as well.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery46403_photo_files);
		if (!"".equals(photoFiles[position])) {
			// The prefix is the same asset folder the adapter uses for thumbnail keys, so both
			// resolve under one directory.
			result = "Gallery46403/gallery_392544_385992_46403/"
					+ photoFiles[position];
		}
		return result;
	}

	/**
	 * Set a full-size photo as wallpaper.
	 * 
	 * @param position The position of the photo to be set as wallpaper.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// From API 9, or when WallpaperHelper reports a chooser, the photo is saved and
			// offered to a "set as" chooser; otherwise the else branch writes the asset straight
			// to WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					|| WallpaperHelper.isChooserAvailable()) {
				if (wallpaperEnabled) {
					String photoAssetName = getPhotoPath(position);
	
					if (photoAssetName != "") {
						// wallpaperEnabled is true inside this branch, so the saved copy is named
						// "wallpaper".
						Uri wallpaperImageUri = saveImageToGallery(position, wallpaperEnabled);
						if (wallpaperImageUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File path = new File(wallpaperImageUri.getPath());
						String loc = path.getAbsolutePath();
	
						final ContentResolver contentResolver = this.getContentResolver();
						// Looks up an existing MediaStore row whose DATA column equals the file's
						// absolute path; if the scanner has not indexed it yet, the else branch
						// inserts a row for that path.
						Cursor c = contentResolver
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID},
									MediaStore.Images.Media.DATA + "=? ",
									new String[] {loc}, null);
						Uri imageUri = null;
						if (c != null && c.moveToFirst()) {
							// Appending the row id gives a content Uri of the form
							// EXTERNAL_CONTENT_URI/<id>.
							final int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							imageUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
						} else if (path.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, loc);
							imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (c != null) {
							c.close();
						}
	
						if (imageUri != null) {
							// ACTION_ATTACH_DATA with an image type lists apps that can use the
							// picture, such as wallpaper setters; the grant flags give the chosen
							// app access to the content Uri.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(
									Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// When nothing can handle the chooser, WallpaperHelper deals with
								// it if it can; otherwise the asset bytes are written directly as
								// below.
								if (WallpaperHelper.canHandleMissingChooser()) {
									WallpaperHelper.handleMissingChooser(this);
								} else {
									try {
										if (photoAssetName != "") {
											// The flag is raised before setStream so the
											// wallpaper-changed broadcast that follows shows the
											// success toast, and it is lowered on failure so no
											// success toast appears.
											wallpaperPending = true;
											InputStream stream = getResources().getAssets()
													.open(photoAssetName);
											try {
												WallpaperManager.getInstance(this).setStream(stream);
											} finally {
												stream.close();
											}
											getActivityTitleForAnalytics();
										}
									} catch (IOException e2) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									} catch (NullPointerException e3) {
										// null pointer here would indicate that wallpaper not really
										// possible on this device.
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}
				}
			} else {
					// Devices below API 9 without a chooser get the asset bytes written directly,
					// with the same pending-flag handling as the fallback above.
					try {
						
						String photoAssetName = getPhotoPath(position);
	
						if (photoAssetName != "") {
							wallpaperPending = true;
							InputStream stream = getResources().getAssets().open(photoAssetName);
							try {
								WallpaperManager.getInstance(this).setStream(stream);
							} finally {
								stream.close();
							}
							
							getActivityTitleForAnalytics();
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
								.show();
					}
				
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onPhotoSelected(final int position) {
		try {
			// The detail activity is resolved by name at runtime; if the class is missing, the
			// ClassNotFoundException is ignored and the tap does nothing.
			final Class<?> clazz = Class.forName("com.vellalia.nail.designs.appp1.Gallery46403_Content");
			final Intent intent;
			intent = new Intent(this, clazz);
			// CLEAR_TOP finishes activities above an existing instance of the detail screen
			// instead of stacking another.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the tapped adapter position under "index_position".
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (final ClassNotFoundException e) {
		}
	}

	/**
	 * Grid adapter for photo grid panes.
	 */
	public static final class PhotoGridAdapter extends RecyclerView.Adapter {

		/** Photo files falling in each row. */
		String[]				photoFiles;

		/** Resources for this activity. */
		Resources				resources;

		/** ID of resource containing photo file names. */
		int						photoFilesResId		= R.array.Gallery46403_photo_index_files;

		/** Inflater for grid pane views. */
		private final LayoutInflater		inflater;

		/** Image loader utility. */
		private ImageCache	imageLoader			= null;

		/**
		 * Edge length in pixels of every square thumbnail, taken from the column width computed in
		 * onCreate.
		 */
		private int thumbnailSize;

		/**
		 * Passed to each view holder so taps reach the activity's onPhotoSelected.
		 */
		private PhotoClickListener clickListener;

		/**
		 * Constructor for PhotoGridAdapter.
		 * 
		 * @param context Context used for getting layout inflater and resources.
		 */
		public PhotoGridAdapter(final Context context, int tSize, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);

			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			// The index array is read once here; getItemCount returns its length, so the grid
			// shows one cell per entry.
			photoFiles = resources.getStringArray(photoFilesResId);

			thumbnailSize = tSize;

			clickListener = listener;
		}

		/** {@inheritDoc} */
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		/** {@inheritDoc} */
		@Override
		public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder,
				int position) {
			PhotoViewHolder thisHolder = (PhotoViewHolder) holder;
			if (thisHolder != null) {
				if (thisHolder.thumbnail != null) {
					final String galleryDirectory = "Gallery46403";
					final String folderId = "gallery_392544_385992_46403";
					// The asset path is both the ImageCache key and the view tag, e.g.
					// "Gallery46403/gallery_392544_385992_46403/" plus the file name.
					String tag = galleryDirectory + "/" + folderId + "/" + photoFiles[position];

					ImageLoadCallback cb = new ImageLoadCallback(thisHolder.thumbnail, tag);
					thisHolder.thumbnail.setTag(tag);
					// When loadDrawable returns a drawable it is shown at once and the tag is
					// cleared; a null return leaves the tag set, with cb holding the view and key.
					BitmapDrawable image = imageLoader.loadDrawable(tag, cb);
					if (image != null) {
						thisHolder.thumbnail.setImageDrawable(image);
						thisHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		/** {@inheritDoc} */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View row = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);
			// Every holder gets the same thumbnail size and click listener from the adapter.
			PhotoViewHolder holder = new PhotoViewHolder(row, thumbnailSize, clickListener);
			return holder;
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener,
				View.OnCreateContextMenuListener {

			/**
			 * Looked up from the inflated row; binding skips the image when it is null.
			 */
			ImageView			thumbnail	= null;
			/**
			 * Receives onPhotoSelected calls for taps on this row.
			 */
			private PhotoClickListener listener;

			public PhotoViewHolder(View v, int tSize, PhotoClickListener l) {
				super(v);
				
				listener = l;
				v.setOnClickListener(this);
				// The context menu is attached only when at least one action is enabled; both
				// flags are static, so every holder behaves the same.
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
				
				if (thumbnail != null) {
					// Gives the thumbnail a square tSize by tSize size so each cell matches the
					// computed column width.
					LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
							tSize, tSize);
					thumbnail.setLayoutParams(imgLp);
				}
			}

			/** {@inheritDoc} */
			@Override
			public final void onClick(View v) {
				
				if (listener != null) {
					// getAdapterPosition reads the position at tap time, so the index stays right
					// after items move.
					int position = getAdapterPosition();
					listener.onPhotoSelected(position);
				}
			}

			/** {@inheritDoc} */
			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View view,
					final ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The item id carries the adapter position and the group id picks the action
					// (1 wallpaper, 3 share); onContextItemSelected decodes both.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}

			}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position stored when the context menu was built.
		int pos = item.getItemId();
		if (pos == RecyclerView.NO_POSITION) {
			// Item id not set properly. Give up.
			return super.onContextItemSelected(item);
		}
		// Item action group ID
		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// Code 2 matches the case in onRequestPermissionsResult, and pendingPosition
					// lets that callback set the same photo once permission arrives.
					permissionRequestCode = 2;
					pendingPosition = pos;
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						
						// The rationale dialog appears only when the platform says the user has
						// declined before; the positive button then makes the request.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String rationale = getString(R.string.file_save_permission_request);
							
							DialogInterface.OnClickListener requestPermission = new DialogInterface.OnClickListener() {
								
								public final void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case AlertDialog.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery46403.this,
													new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
													permissionRequestCode);
											break;
										case AlertDialog.BUTTON_NEGATIVE:
											break;
									}
								}
							};
							
							new AlertDialog.Builder(Gallery46403.this)
							.setMessage(rationale)
							.setPositiveButton(R.string.proceed_with_permission, requestPermission)
							.setNegativeButton(R.string.highlight_image_description, requestPermission).show();
							
						} else { // Request permission
						
							ActivityCompat.requestPermissions(Gallery46403.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
							
						}
						
					} else { //Permission Granted
					
						// With permission already held, the wallpaper is set at once without a
						// request round trip.
						setAsWallpaper(pendingPosition);
					
					}
					
				}
				break;

			// Group 2 is never added by onCreateContextMenu, so it has no action.
			case 2:
				break;

			case 3:
				if (shareEnabled) {
					Intent sharingIntent = null;
					if (shareEnabled) {
						sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("image/jpeg");
						String photoAssetName = getPhotoPath(pos);

						if (photoAssetName != "") {
							// Shares a content Uri built from the asset path for the app's
							// provider, with type image/jpeg whatever the extension; a blank entry
							// sends nothing.
							sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri
									.parse("content://com.vellalia.nail.designs.appp1.provider.FileAssetProvider/"
											+ photoAssetName));
							sharingIntent = Intent.createChooser(sharingIntent,
									getString(R.string.share_using));
						} else {
							sharingIntent = null;
						}
					}
					if (sharingIntent != null) {
						this.startActivity(sharingIntent);
					}

					// Share always consumes the event once enabled, even when no intent was
					// started.
					return true;
				}
				break;

			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * columnWidth and columnCount are computed in onCreate from the display; layoutType stays 1,
	 * which picks the grid layout.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	private int layoutType = 1; //0->List View, 1->Grid View
	
	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver registered here is unregistered in onDestroy, so it lives as long as the
		// activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// The context id is looked up only if it has not been set yet.
		if (contextId == -1) {
			// The context id is looked up only once, while it still holds the -1 default.
			contextId = ContextIds.getContextId(this);
		}

		// Number of columns wanted across the smaller screen side
		int wantedColumns = 3;
		
		setToolbarTitle(R.string.Gallery46403_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		
		if (recyclerView != null)
		{
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			// Cells are at most a third of the shorter side: 1080x1920 gives min(360, 640)=360 and
			// 3 columns; 1920x1080 gives 360, then 1920/360=5.33, so 5 is raised to 6.
			columnWidth = Math.min(display.getWidth() / wantedColumns, display.getHeight() / wantedColumns);
	    	columnCount = display.getWidth() / columnWidth;
	    	if(columnCount < (display.getWidth() / (double) columnWidth)){
	    		columnCount++;
	    	}
			// The width is recomputed so the columns span the display: 1920/6=320, leaving any
			// integer remainder unused.
			columnWidth = display.getWidth() / columnCount;
			
			// Fixed size is allowed because the item count comes from a resource array and does
			// not change.
			recyclerView.setHasFixedSize(true);
			
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
				
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
				
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			
			recyclerView.setLayoutManager(layoutManager);
			
			// The recomputed column width becomes the thumbnail size and this activity handles
			// taps.
			photoAdapter = new PhotoGridAdapter(this, columnWidth, this);
			// Spacing between cells is added only for the grid layout.
			if (layoutType == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4));
			recyclerView.setAdapter(photoAdapter);
		}
		
		final LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);

		// The ad is loaded into the content ad container; onDelayedAdLoad repeats this call.
		AdLoader.load(this, layout);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/** {@inheritDoc} */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		final LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);

		AdLoader.load(this, layout);
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Code 2 resumes the wallpaper request for pendingPosition set in onContextItemSelected; a
		// denial or empty result does nothing.
		switch(requestCode) {
		case 2:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingPosition);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/** {@inheritDoc} */
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/** {@inheritDoc} */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	/** {@inheritDoc} */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery46403_activity_title);
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		// Candidate parent activities come from a resource array of class names.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isParentReachable() {
		// Whether the parent can be reached is decided by the shared static helper using the
		// "material" key.
		return navigationHelper.isReachable(this, "material");
	}

	/** Flag to indicate wallpaper is being changed by this class */
	private boolean					wallpaperPending	= false;

	/** Receiver to receive notifications when wallpaper changes. */
	private final BroadcastReceiver	wallpaperReceiver	= new WallpaperChangeReceiver();

	/**
	 * Broadcast receiver for handling wallpaper change notifications.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		/** {@inheritDoc} */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only changes this activity started are announced; other wallpaper changes are
			// ignored. As an inner class, the receiver reads and clears the activity's flag.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}
	};
	
	/**
	 * Position of the photo to set as wallpaper while a permission request is pending, written
	 * before every permission check.
	 */
	private int pendingPosition;
	
}
