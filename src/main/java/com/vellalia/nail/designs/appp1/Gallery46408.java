/*
 * Shows the photos bundled in the app's assets as a grid of square thumbnails and lets the user
 * open one, set it as wallpaper or share it. A tap sends the adapter position to onPhotoSelected,
 * which starts the detail screen. A long press builds a context menu whose group id names the
 * action and whose item id carries the position, which onContextItemSelected decodes. Setting
 * wallpaper first asks for storage permission, keeping the position in pendingPosition across the
 * asynchronous permission result, then copies the asset into the public pictures folder and hands
 * a media-store URI to a "set as" chooser. A receiver registered in onCreate and removed in
 * onDestroy shows a toast once the wallpaper actually changes.
 */
package com.vellalia.nail.designs.appp1;

import android.Manifest.permission;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
import java.io.OutputStream;

/*
 * Gallery46408 activity class.
 */
public class Gallery46408 extends AndromoActivity implements PhotoClickListener {

	/**
	 * Set up in onCreate only when the layout contains the recycler view, so it can stay null
	 * otherwise.
	 */
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
		
	/**
	 * Request code passed to requestPermissions from the rationale dialog; the wallpaper branch
	 * sets it to 2, the code onRequestPermissionsResult handles.
	 */
	int permissionRequestCode; 
	int contextId = -1;
	private int lastIndex = -1;
	/**
	 * Position of the photo waiting for the storage permission; it is read back when the
	 * permission result arrives, after onContextItemSelected has returned.
	 */
	private int pendingPosition;
	/**
	 * Set true just before a direct WallpaperManager.setStream call and reset on failure, so the
	 * wallpaper-changed broadcast shows the success toast only for a change this screen started.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Static, so the view holders of the nested static adapter can read both flags to decide which
	 * context-menu entries exist.
	 */
	private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	/**
	 * Shared by every instance of this activity; isParentReachable delegates to it.
	 */
	private static AndromoActivity.ReachabilityChecker parentChecker = new AndromoActivity.ReachabilityChecker();
	/**
	 * Both values are derived from the display size in onCreate; 0 means not yet computed.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a grid layout with spacing; 0 or any other value falls back to a single-column
	 * list.
	 */
	private int layoutStyle = 1;
	
	private final class WallpaperReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Broadcasts for wallpaper changes made by other apps or by the chooser path arrive
	        // with the flag false and are ignored.
	        if (wallpaperPending) {
	            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	            wallpaperPending = false;
	        }
	    }
	}

	/**
	 * Binds asset photo names to thumbnail views, loading images through the shared image cache.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		/**
		 * The list shown in the grid; photoAssetPath reads a different array, so a grid position
		 * is only correct there if both arrays list the photos in the same order.
		 */
		int photoFilesArrayId = R.array.Gallery46408_photo_index_files;
		private int thumbnailSize;
		
		private PhotoClickListener itemClickListener;

		/**
		 * Reads the name array once at construction, so the item count stays fixed for the
		 * adapter's lifetime.
		 */
		public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener itemClickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
			this.thumbnailSize = thumbnailSize;
			this.itemClickListener = itemClickListener;
		}
		
		@Override
		public int getItemCount() {
			return photoFiles.length;
		}
		
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        	ThumbnailHolder viewHolder = (ThumbnailHolder)holder;
        	
			if (viewHolder != null) {
				if (viewHolder.thumbnail != null) {
					// Asset paths are relative to the assets root, e.g. a name "a.jpg" becomes the
					// gallery folder path followed by "/a.jpg".
					String photoAssetPath = "Gallery46408/gallery_392544_385992_46408/" + this.photoFiles[position];
					ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, photoAssetPath);
					// The tag holds the requested path before the cache call; it is cleared when
					// the cache returns a drawable at once, so a non-null tag is left only while
					// the image is delivered later through the callback.
					viewHolder.thumbnail.setTag(photoAssetPath);
				
					final BitmapDrawable drawable = this.imageCache.loadDrawable(photoAssetPath, callback);
					if (drawable != null) {
						viewHolder.thumbnail.setImageDrawable(drawable);
						viewHolder.thumbnail.setTag(null);
					}
				}
			}
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without attaching to the parent, as RecyclerView adds the view itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, this.thumbnailSize, this.itemClickListener);
        }
        
        /**
         * Holds one thumbnail cell and forwards taps and long presses to the activity.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
		        implements View.OnCreateContextMenuListener, View.OnClickListener {
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // With both features off no context menu listener is set, so a long press does
                // nothing.
                if (wallpaperEnabled || shareEnabled) {
                	itemView.setOnCreateContextMenuListener(this);
                }
                
            	thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
            	if (thumbnail != null) {
            		// Forces a square cell of the size computed in onCreate, so the grid columns
            		// fill the screen width exactly.
            		thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            	}
            }
            
			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
	                // The adapter position is read at click time, so it reflects the item's
	                // current place; it can be NO_POSITION during a layout change.
	                int position = getAdapterPosition();
	                clickListener.onPhotoSelected(position);
	            }
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
			{
				// Group id 1 means wallpaper and 3 means share; the item id is the adapter
				// position, which onContextItemSelected turns back into a photo index.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
        }
	}

	/**
	 * Copies a bundled photo into the public pictures folder and returns its file URI, or null
	 * when the path is empty or the copy fails. For wallpaper the name becomes "wallpaper" plus
	 * the original extension, so repeated copies are numbered by uniqueFileUri rather than
	 * overwritten.
	 */
	private Uri copyPhotoToPictures(int position, boolean isWallpaper) 
	{
		File destFile = null;
		
		String assetPath = photoAssetPath(position);
		if (assetPath != "") {
			final Uri photoUri = Uri.parse(assetPath);
			if (photoUri != null) {
				String assetFileName = photoUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "rose.png" gives ".png".
				String fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
					
				String fileName = assetFileName;
				if (isWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						fileExt = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else {
						fileName = "wallpaper";
	                    fileExt = ".jpg";
					}
				}
				else if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					fileExt = ".jpg";
				}
				
				File destDir=null;
				
				// Froyo added getExternalStoragePublicDirectory; older releases build the same
				// Pictures path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            		destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
	            	File.separator+"Cute Nail Designs");
				}
			    else 
			    {
			    	destDir = new File(Environment.getExternalStorageDirectory() + File.separator + 
			    		"Pictures" + File.separator + "Cute Nail Designs");
			    }
	
				// mkdirs also creates missing parent folders.
				if (!destDir.exists()) {
			        destDir.mkdirs();
			    }
	
				String destDirPath = destDir.getAbsolutePath();
			
				String destUrlStr=null;
				
				if (destDirPath != null) {
					destUrlStr = uniqueFileUri(destDirPath, fileName, fileExt);
				}
			
				Uri destUri = null;
				if (destUrlStr != null) {
					destUri = Uri.parse(destUrlStr);
					if (destUri != null) {
						destFile = new File(destUri.getPath());
					}
				}

				if (destFile != null) {
			        AssetManager assets = this.getResources().getAssets();
					try {
						// openFd works only for assets stored uncompressed in the package; a
						// compressed asset makes it throw IOException, which leads to the null
						// return below.
						AssetFileDescriptor afd = assets.openFd(assetPath);
				        copyAssetToFile(afd, destFile);
				        // Asks the media scanner to index the new file so it appears in gallery
				        // apps; setAsWallpaper still looks it up or inserts it itself.
				        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
				 		
				 		return destUri;
				 	} 
					catch (IOException e) {
						e.printStackTrace();
						// Removes any partly written file so a failed copy leaves nothing behind.
						destFile.delete();
						return null;
					}
				}
				return destUri;
			}
		}
		
		return null;
	}

	private static String uniqueFileUri(String destFolderPath, String fileName, String fileExt) {
		int count=0;

		String fileUri = fileName+fileExt;
		File destFile = new File(destFolderPath, fileUri);

		while (destFile.exists()) {
			count++;
			fileUri = fileName+count+fileExt;
			destFile = new File(destFolderPath, fileUri);
		}

		fileUri = "file://"+destFolderPath+File.separator+fileUri;
		return fileUri;
	}

	/**
	 * Streams the asset into the file in 8 KB chunks, closes both streams in the finally block and
	 * rethrows any IOException after printing it so the caller can clean up.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException 
	{
    	InputStream is = null;
    	OutputStream os = null;

		try {
        	byte[] buffer = new byte[8192];
            int length;

			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file));
         
			// read returns -1 only at end of stream; a short read writes just the bytes received.
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} 
		catch (IOException e) { 
			e.printStackTrace();
			throw e;
		}
		finally {
			try { 
				if (is != null) is.close(); 
				if (os != null) os.close(); 
			}
    		catch (IOException e) { e.printStackTrace(); throw e; }
		}
	}	
	
	/**
	 * Returns the asset path for a position, or an empty string when that entry in the array is
	 * empty; callers test for the empty result before using it.
	 */
	private String photoAssetPath(int position) {
		String path = "";
	 	String [] imageFiles;
        imageFiles = getResources().getStringArray(R.array.Gallery46408_photo_files);
		if (!"".equals(imageFiles[position])) {
			path = "Gallery46408/gallery_392544_385992_46408/"+imageFiles[position];
		}
		return path;
	}
	
	/**
	 * Sets a photo as wallpaper. On Gingerbread and later, or when a chooser is available, it
	 * copies the photo out, gets a media-store URI and offers a "set as" chooser, falling back to
	 * a direct set when no app can handle it. Otherwise it streams the asset straight into
	 * WallpaperManager.
	 */
	private void setAsWallpaper(int position) {
		if (!wallpaperEnabled)
			return;
				
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserAvailable()) {
        	
        	if (!wallpaperEnabled)
        		return;
        	
        	String assetPath = photoAssetPath(position);
        	if (assetPath != "") {
            	// The copy is needed because the chooser receives a media-store URI for a real
            	// file, not an asset path.
            	Uri wallpaperUri = copyPhotoToPictures(position, wallpaperEnabled);
            	if (wallpaperUri == null) {
            		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            		return;
            	}
            	File wallpaperImage = new File(wallpaperUri.getPath());
            	
        		Uri wallpaperImageUri = null;

        		String absolutePath = wallpaperImage.getAbsolutePath();
        		
        		// Looks for an existing media-store row whose file path matches the copy, to reuse
        		// its id instead of adding a duplicate.
        		Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
        				new String[] { MediaStore.Images.Media._ID }, 
        				MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);

        		// Row found: its content URI is the external images URI with the id appended, e.g.
        		// id 57 gives ".../images/media/57".
        		if (cursor != null && cursor.moveToFirst()) {
        			int colIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        			int id = cursor.getInt(colIndex);
          			wallpaperImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        		}
          			
        		else if (wallpaperImage.exists()) {
        			// No row yet: insert one for the file so it gets a content URI.
        			ContentValues values = new ContentValues();
        			values.put(MediaStore.Images.Media.DATA, absolutePath);
        			wallpaperImageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);         			
        		}
        		if (cursor != null) {
        			cursor.close();
        		}

        		// Without a URI nothing further happens and no message is shown.
        		if (wallpaperImageUri != null) {
        	        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        	        // The "mimeType" extra repeats the type for receiving apps that read it from
        	        // the extras; the grant flags let the chosen app open the URI.
        	        intent.setDataAndType(wallpaperImageUri, "image/*");
        	        intent.putExtra("mimeType", "image/*");
        	        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
        	                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        	        String chooserTitle = getString(R.string.set_as_chooser_title);
        	        Intent chooserIntent = Intent.createChooser(intent, chooserTitle);

        	        // NEW_TASK starts the chosen app in its own task.
        	        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	        this.getActivityTitleForAnalytics();
        	        try {
						startActivity(chooserIntent);
        	        }
        	        catch (ActivityNotFoundException e) {
        	        	// No app handles the chooser; the helper's own handling is used when
        	        	// available, otherwise the asset is set directly.
        	        	if (WallpaperHelper.canHandleMissingChooser()) {
        	        		
        	        		WallpaperHelper.handleMissingChooser(this);
        	        		
        	        	}
        	        	else {
    	        			// Set the wallpaper directly from the asset
        	            	try {
        	            		String path = photoAssetPath(position);
        	            		
        	        		    if (path != "") {
        	        		        try {
                                        // Set before setStream so the wallpaper-changed broadcast
                                        // that follows is reported as a success.
                                        wallpaperPending = true;
        	        		        	InputStream inputStream = this.getResources().getAssets().open(path);
        	        		        	WallpaperManager wm = WallpaperManager.getInstance(this);
        	        		        	try {
        	        		        		wm.setStream(inputStream);
        	        		        	}
        	        		        	finally {
        	        		        		inputStream.close();
        	        		        	}
        	        		        	this.getActivityTitleForAnalytics();
        	        		        }
        	        				catch (IOException e1) {
                                        wallpaperPending = false;
        	        					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();	
        	        				}
        	        		    }
        	            	}
    	        	        catch (NullPointerException exc) {
    	        	        	wallpaperPending = false;
    	        	        	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    	        	        }
        	        	}
        	        }
        		}
        	}
        }
        else {
            // Direct path on releases that take neither branch above: the asset stream goes
            // straight to WallpaperManager, with no file copy.
            String path = photoAssetPath(position);
    		if (path != "") {
		        try {
                    wallpaperPending = true;
		        	InputStream inputStream = getResources().getAssets().open(path);
		        	WallpaperManager wm = WallpaperManager.getInstance(this);
		        	try {
		        		wm.setStream(inputStream);
		        	}
		        	finally {
		        		inputStream.close();
		        	}
		        	this.getActivityTitleForAnalytics();
		        }
				catch (IOException e1) {
                    wallpaperPending = false;
		        	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();	
				}
		    }
        }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// The item id carries the adapter position chosen when the menu was built, and the group
		// id names the action.
		int position = item.getItemId();
		int groupId = item.getGroupId();
		
		// NO_POSITION, e.g. a menu built while the item was being removed, is passed to the
		// superclass instead.
		if (position != RecyclerView.NO_POSITION) {
			switch (groupId) {
				case 1:		// wallpaper
				{
					if (wallpaperEnabled) {
						// Stores the code and position before asking, because the answer comes
						// back later through the dialog or onRequestPermissionsResult.
						permissionRequestCode = 2;
						pendingPosition = position;
						int permissionCheck = 
							ContextCompat.checkSelfPermission(this, 
								permission.WRITE_EXTERNAL_STORAGE);
        		
						// Only a granted write permission goes straight to setting the wallpaper;
						// otherwise the user is asked first.
						if (permissionCheck != PackageManager.PERMISSION_GRANTED ) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								permission.WRITE_EXTERNAL_STORAGE)) {
								String explanationPrompt = 
								getString(R.string.file_save_permission_request);
            	
								// Only the positive button requests the permission; the negative
								// button just closes the dialog.
								final DialogInterface.OnClickListener clickListener =
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which){
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(
												Gallery46408.this, 
												new String[] { permission.WRITE_EXTERNAL_STORAGE },
												permissionRequestCode);

											break;
										}
									}
								};
            				
								new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(explanationPrompt)
									.setPositiveButton(R.string.proceed_with_permission, clickListener)
									.setNegativeButton(R.string.highlight_image_description, clickListener)
									.create()
									.show();			        		       	
							}
							else {
								// No rationale needed, so the permission is requested at once with
								// the same code 2.
								ActivityCompat.requestPermissions(
									this, 
									new String[] { permission.WRITE_EXTERNAL_STORAGE }, 
									2);
							}
						}
						else {
							setAsWallpaper(pendingPosition);
						}
					}
					return (true);
				}
                			
				// Group 2 is accepted and consumed but does nothing; no menu entry is built with
				// this group.
				case 2:		// view
				{
					return (true);
				} 
					
				case 3:		// share
				{
					if (shareEnabled) {
						Intent shareIntent = null;
						if (shareEnabled) 
						{
					        shareIntent = new Intent(Intent.ACTION_SEND);
					        shareIntent.setType("image/jpeg");
					        
					        // The stream URI points at the app's content provider with the asset
					        // path appended, so the receiving app reads the photo without a copy
					        // being made.
					        String path = photoAssetPath(position);
					        if (path != "") {
					        	// With an empty path no intent is started.
					        	shareIntent.putExtra(
					        		Intent.EXTRA_STREAM, 
					        		Uri.parse("content://com.vellalia.nail.designs.appp1.provider.FileAssetProvider/" + path));
						        String shareText = getString(R.string.share_using);
						        shareIntent = Intent.createChooser(shareIntent,  shareText);
					        }
					        else {
					        	shareIntent = null;
					        }
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					return (true);
				}
				
				default: 
				{
					return (super.onContextItemSelected(item));
				} 
			}
		}
		else {
			return (super.onContextItemSelected(item));
		}
	}
	
	/**
	 * Code 2 resumes the wallpaper request saved in pendingPosition; an empty result array, as
	 * when the request is cancelled, or a denial does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(
		int requestCode, 
		String permissions[], 
		int[] grantResults) 
	{
		switch (requestCode) {
			case 2: {		                		 
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						setAsWallpaper(pendingPosition);
					}
				}
				break;
			}
			default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
    
	/**
	 * Opens the detail screen at the tapped position. The class is looked up by name, so if it
	 * cannot be found the tap does nothing. CLEAR_TOP reuses an existing detail screen already in
	 * the back stack.
	 */
	@Override
    public void onPhotoSelected(int position) {
    	try {
    		final Class c = Class.forName("com.vellalia.nail.designs.appp1.Gallery46408_Content");
        	Intent i = new Intent(this, c);
        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	i.putExtra("index_position", position);
            ActivityLauncher.launch(this, i);
    	}
    	catch (ClassNotFoundException e) {
    	}
    }
    
	@Override
    protected String getActivityTitleForAnalytics() {
    	// The same title is shown in the toolbar set in onCreate.
    	return getString(R.string.Gallery46408_activity_title);
    }

	@Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo Index";
    }
    
    @Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return (false);
	}
	
	@Override
	protected boolean isParentReachable() {
		// The checker receives this activity and the style name "material".
		return (parentChecker.isReachable(this, "material"));
	}

	@Override
	protected boolean isToolbarEnabled() {
		return (true);
	}
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
	/*
     * Called when the activity is first created. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy; the two calls must stay paired to keep the
        // receiver from leaking.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);

		// A value of -1 means unset, so the context id is looked up only once per instance.
		if (contextId == -1) {
			contextId = ContextIds.getContextId(this);
		}

    	this.setToolbarTitle(R.string.Gallery46408_activity_title);
        
		recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
		
		if (recyclerView != null) {
			WindowManager windowMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = windowMgr.getDefaultDisplay();

			// Picks a third of the shorter screen side as the first cell size, then rounds the
			// column count up so the cells fill the width. Example: 1000x1800 gives min(333,
			// 600)=333, 1000/333=3 columns, and since 3 is below 3.003 the count becomes 4. The
			// cell size is then 1000/4=250.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			spanCount = display.getWidth()/thumbnailSize;
			// The double division catches a remainder the integer division dropped; an exact fit
			// such as 1080/360 keeps 3 columns.
			if (spanCount < (double)display.getWidth()/thumbnailSize) spanCount++;
			// Recomputed from the final column count so the cells span the width with at most a
			// few pixels left over.
			thumbnailSize = display.getWidth()/spanCount;
			
			// Allowed because cell sizes do not depend on the content.
			recyclerView.setHasFixedSize(true);

			switch (layoutStyle) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);
			
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			
			if (layoutStyle == 1) {
                // Spacing between grid cells, given as 4.0 to the decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout containerLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
		// The ad container is looked up after the layout is set, so this runs last in onCreate and
		// again in onDelayedAdLoad.
		AdLoader.load(this, containerLayout);
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	return super.onCreateOptionsMenu(menu);
    }
	
    @Override
	public void onDelayedAdLoad() 
	{
		super.onDelayedAdLoad();
	    LinearLayout containerLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
	    AdLoader.load(this, containerLayout);
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
        // Paired with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() 
    {
    	super.onPause();
    }    
    
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
    
	@Override
	protected void onStart() {
		super.onStart();
	}
    
	@Override
    protected void onStop() {
    	super.onStop();
    }

    /**
     * Both branches use the same layout, so layoutStyle only changes the layout manager chosen in
     * onCreate.
     */
    @Override
	protected void setContentView() {
		switch (layoutStyle) {
			case 1: {
				setContentView(R.layout.photo_index_main);
				break;
			}
			default:
				setContentView(R.layout.photo_index_main);
		}
	}

}
