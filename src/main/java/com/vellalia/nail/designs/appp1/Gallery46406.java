/*
 * Shows a grid of square thumbnails of photos bundled as app assets and lets the user open a
 * photo, share it, or set it as wallpaper. onCreate sizes the thumbnails from the display and
 * attaches a PhotoAdapter. Its holders report taps to onPhotoSelected and build context menus
 * whose group id picks the action and whose item id carries the position. Those menus are
 * dispatched in onContextItemSelected. Setting a wallpaper may first need the storage permission,
 * with the position kept in pendingPosition until the result arrives. setAsWallpaper then either
 * streams the asset into WallpaperManager or exports it, registers it in the media store and
 * offers it through a chooser. The wallpaperPending flag is shared between setAsWallpaper and
 * WallpaperReceiver, so the success toast appears only for changes started here.
 */
package com.vellalia.nail.designs.appp1;

import android.Manifest;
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

//
// Main Activity to display a photo index
//
public class Gallery46406 extends AndromoActivity implements PhotoClickListener {
   //
   // Constant data
   //
   private final static boolean canShare = true;
   /**
    * Evaluated once when the class loads; it gates the wallpaper menu entry, the context menu
    * listener in ThumbnailHolder and setAsWallpaper itself.
    */
   private final static boolean canSetWallpaper = ! DeviceCapabilities.isWallpaperDisabled();

   //
   // Completes parent activity chain definition
   //
   private final static AndromoActivity.ReachabilityChecker parentHelper = new AndromoActivity.ReachabilityChecker();
   
   //
   // Instance data
   //
   int contextId = -1;
   private int lastIndex = -1;
   /**
    * Set just before WallpaperManager.setStream and cleared by WallpaperReceiver or by any failure
    * path, so only wallpaper changes started by this activity produce the success toast.
    */
   private boolean wallpaperPending = false;
   /**
    * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
    * unregistering a receiver that was never registered throws.
    */
   private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
   /**
    * Side length in pixels of each square thumbnail; stays zero until onCreate finds the recycler
    * view.
    */
   private int thumbnailSize = 0;

   protected RecyclerView recyclerView;
   PhotoAdapter adapter;
   protected RecyclerView.LayoutManager layoutManager;
   /**
    * Number of grid columns, derived together with thumbnailSize in onCreate.
    */
   private int columnCount = 0;
   /**
    * Chooses the layout manager in onCreate: 1 gives a spaced grid, 0 or any other value a
    * vertical list.
    */
   private int layoutType = 1;
   
   /**
    * Request code passed to requestPermissions; it is set to 2, the only code
    * onRequestPermissionsResult handles itself.
    */
   int permissionRequestCode;
   /**
    * Position of the photo awaiting a permission result, because that result arrives in a separate
    * callback that receives only the request code.
    */
   private int pendingPosition;
   

   @Override
   protected boolean isToolbarEnabled() {
      return true;
   }

   @Override
   protected String getActivityTitleForAnalytics() {
      return getString(R.string.Gallery46406_activity_title);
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
   protected void setContentView() {
      setContentView(R.layout.photo_index_main);
   }

   /*
    * Reference to parent activity classes for this activity
    */
   @Override
   public String[] getParentClassNamesArray() {
      return getResources().getStringArray(R.array.activity_000_classes);
   }
   
   @Override
   protected boolean isDetailActivity() {
      return false;
   }
   
   @Override
   protected boolean isParentReachable() {
      return parentHelper.isReachable(this, "material");
   }
   
   /*
    * Callbacks when Activity is created and destroyed
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Superclass first
      super.onCreate(savedInstanceState);
      
      // Register 
      registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
      
      // Layout
      if (contextId == -1) {
         // Assigned only while still at the -1 sentinel, so an id already present is kept.
         contextId = ContextIds.getContextId(this);
      }
      setToolbarTitle(R.string.Gallery46406_activity_title);
      
      recyclerView = (RecyclerView)findViewById(R.id.recycler);
      if (recyclerView != null) {
         WindowManager winman = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
         Display display = winman.getDefaultDisplay();
         // A third of the shorter screen side is the starting size; on a 1080x1920 portrait
         // display that is min(360, 640) = 360.
         thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
         // Integer division, rounded up below when the width is not an exact multiple: landscape
         // 1920x1080 starts at 360, 1920/360 = 5, and since 5 < 5.33 the count becomes 6.
         columnCount = display.getWidth() / thumbnailSize;
         if (columnCount < (double)display.getWidth() / thumbnailSize) {
        	 columnCount++;
         }
         // The width is then split evenly among the columns so a row is filled exactly: 1920/6 =
         // 320 in landscape, 1080/3 = 360 in portrait.
         thumbnailSize = display.getWidth() / columnCount;
         
         recyclerView.setHasFixedSize(true);
         
         switch (layoutType) {
         case 0: layoutManager = new LinearLayoutManager(this); break;
         case 1: layoutManager = new GridLayoutManager(this, columnCount); break;
         default: layoutManager = new LinearLayoutManager(this); break;
         }
         recyclerView.setLayoutManager(layoutManager);
         // The activity is passed as the click listener, so taps on thumbnails come back to
         // onPhotoSelected.
         adapter = new PhotoAdapter(this, thumbnailSize, this);
         // The spacing decoration is added only for the grid layout.
         if (layoutType == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
         recyclerView.setAdapter(adapter);
      }
      
      LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
      AdLoader.load(this, adLayout);
   }
   
   @Override
   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
      // Repeats the ad load into the same container when the superclass signals a delayed load.
      AdLoader.load(this, adLayout);
   }
   
   @Override
   public void onDestroy() {
      super.onDestroy();
      // Pairs with the registerReceiver call in onCreate.
      unregisterReceiver(wallpaperReceiver);
   }

   /*
    * Defines an options menu for this activity
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      return super.onCreateOptionsMenu(menu);
   }
   
   /*
    * Handler to perform action when menu item is selected
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      return super.onOptionsItemSelected(item);
   }
   
   /*
    * Callbacks to handle the main Activity lifecycle events
    */
   @Override
   protected void onStart() {
      super.onStart();
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }
   
   /*
    * Result of the storage permission request made before setting a wallpaper
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Only request code 2, the storage request made for a wallpaper, is handled here; every
      // other code goes to the superclass.
      if (requestCode != 2) {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         return;
      }
      // An empty result array, as when the request is cancelled, or a denial leaves the wallpaper
      // unset without any message.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         setAsWallpaper(pendingPosition);
      }
   }
   
   /*
    * Context menu item selection
    */
   @Override
   public boolean onContextItemSelected(MenuItem item) {
      
      // First see if this is a submenu item that we don't
      // duplicate in the parent context menu. If so, then 
      // quickly return the result of other handlers.
      int position = item.getItemId();
      // Item ids carry the adapter position set in ThumbnailHolder.onCreateContextMenu;
      // NO_POSITION (-1) means the item did not come from this grid, so the superclass handles it.
      if (position == RecyclerView.NO_POSITION) {
         return super.onContextItemSelected(item);
      }

      // Determine whether the parent or ourselves will process
      int menuGroup = item.getGroupId();
      // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; group 2
      // is consumed without any action.
      switch (menuGroup) {
        case 1:
           if (canSetWallpaper) {
              // Both fields are set before any permission request, because
              // onRequestPermissionsResult later reads pendingPosition.
              permissionRequestCode = 2;
              pendingPosition = position;
              if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                 // When a rationale should be shown, a dialog explains it first and the request is
                 // made only from the positive button; the negative button just closes the dialog.
                 if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String messageString = getString(R.string.file_save_permission_request);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dlg, int button) {
                          switch (button) {
                          case DialogInterface.BUTTON_POSITIVE:
                             ActivityCompat.requestPermissions(
                                Gallery46406.this, 
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
                                permissionRequestCode);
                             break;
                          }
                       }
                    };
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setMessage(messageString);
                    builder.setPositiveButton(R.string.proceed_with_permission, listener);
                    builder.setNegativeButton(R.string.highlight_image_description, listener);
                    android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    // Returns before setting the wallpaper; if the permission is granted it is set
                    // later from onRequestPermissionsResult.
                    return true;
                 } else {
                    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    ActivityCompat.requestPermissions(
                       this,
                       new String[] { permission },
                       permissionRequestCode);
                    return true;
                 }
              }
              
              // Reached only when the storage permission is already granted.
              setAsWallpaper(pendingPosition);
           }
           // The item is consumed even when wallpapers are disabled, so the superclass never sees
           // it.
           return true;
           
        case 2: 
           // Overriding
           return true;
           
        case 3:
           // Send (post) this photo to selected app
           if (canShare) {
              // A null intent, from an empty photo entry, falls through to return true without
              // starting anything.
              Intent shareIntent = getShareIntent(position);
              if (shareIntent != null) {
                 startActivity(shareIntent);
                 return true;
              }
           }
           return true;
      }
        
      return super.onContextItemSelected(item);
   }
   
   public final static class PhotoAdapter extends RecyclerView.Adapter {

      private final LayoutInflater inflater;
      private int thumbnailSize;
      private PhotoClickListener clickListener;
      /**
       * Thumbnails come from this index array, while getPhotoPath reads the full-size array; both
       * are read at the same position.
       */
      int photoArrayId = R.array.Gallery46406_photo_index_files;
      String[] fileNames;
      Resources resources;
      private ImageCache imageCache = null;

      public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
         this.inflater = LayoutInflater.from(context);
         this.imageCache = ImageCache.getInstance(context);
         resources = context.getResources();
         fileNames = resources.getStringArray(photoArrayId);
         this.thumbnailSize = thumbnailSize;
         this.clickListener = listener;
      }

      @Override
      public int getItemCount() {
         // An empty array simply gives an empty grid.
         return fileNames.length;
      }
      

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
         // Load the image into the ImageView
         ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
         if (holder != null && holder.thumbnail != null) {
            // Same folder prefix that getPhotoPath uses for the full-size photos.
            String photoPath = "Gallery46406/gallery_392544_385992_46406/" + fileNames[position];
            final ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, photoPath);
            // The tag records the path the view is waiting for; it is cleared when the cache
            // returns a drawable at once, and when loadDrawable returns null the tag stays set and
            // the view is not updated here.
            holder.thumbnail.setTag(photoPath);
            BitmapDrawable drawable = imageCache.loadDrawable(photoPath, callback);
            if (drawable != null) {
               holder.thumbnail.setImageDrawable(drawable);
               holder.thumbnail.setTag(null);
            }
         }
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Inflated against the parent for its layout params but not attached, since RecyclerView
         // adds item views itself.
         View itemView = LayoutInflater.from(parent.getContext())
           .inflate(R.layout.index_grid_entry, parent, false);
         ThumbnailHolder holder = new ThumbnailHolder(itemView, thumbnailSize, clickListener);
         
         return holder;
      }

      //
      // ViewHolder to maintain a reference to the ImageView in
      // each thumbnail
      //
      public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
         ImageView thumbnail = null;
         private PhotoClickListener clickListener;
         
         public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
            super(itemView);
            
            this.clickListener = listener;
            itemView.setOnClickListener(this);
            // The context menu listener is registered only when at least one menu action exists.
            if (canSetWallpaper || canShare) {
               itemView.setOnCreateContextMenuListener(this);
            }
            thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
            if (thumbnail != null) {
               // Forces the image into a square of thumbnailSize pixels, matching the column width
               // computed in onCreate.
               thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }
         }
         
         @Override
         public void onClick(View v) {
            if (clickListener != null) {
            	int position = getAdapterPosition(); // Data item index
            	clickListener.onPhotoSelected(position);
            }
         }
         
         @Override
         public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
            int position = getAdapterPosition(); // Data item index
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            
            if (canSetWallpaper) {
               // The item id stores the position so onContextItemSelected knows which photo was
               // pressed without keeping any other state.
               menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            }

            if (canShare) {
               menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
         }
      }
   }
   
   /*
    * Get event of thumbnail click back from the individual thumbnails
    */
   @Override
   public final void onPhotoSelected(int position) {
      // The content activity is looked up by name at run time, so this class holds no compile-time
      // reference to it.
      String className = "com.vellalia.nail.designs.appp1.Gallery46406_Content";
      // The content activity may be missing; then nothing happens
      try {
    	  Class myActivity = Class.forName(className);

		  Intent i = new Intent(this, myActivity);
		  // If that activity is already in the task, the activities above it are cleared rather
		  // than another copy being stacked on top.
		  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  i.putExtra("index_position", position);
		  ActivityLauncher.launch(this, i);
      } catch (ClassNotFoundException e) {
    	  // Do nothing for now
      }
   }
   
   /*
    * Get a URI for the selected file to allow export of assets into the external store
    */
   private Uri exportPhoto(int position, boolean forWallpaper) {
      // Returns a file URI of the exported copy, or null when the photo entry is empty or the copy
      // fails.
      Uri returnUri = null;
      String assetPath = getPhotoPath(position);
      if (assetPath != "") {

    	  Uri assetUri = Uri.parse(assetPath);
    	  if (assetUri != null) {
    		  String baseName = assetUri.getLastPathSegment();
    		  // The extension is taken from the last dot onward, so "photo.png" gives ".png".
    		  String theExtension = baseName.substring(baseName.lastIndexOf("."));
    		  // For a wallpaper the base name becomes "wallpaper" and the extension is kept, so
    		  // "photo.png" exports as "wallpaper.png", numbered if that is taken; otherwise the
    		  // asset's own name is used.
    		  if (forWallpaper) {
    			  if (baseName != null && ! "".equals(baseName)) {
        			  theExtension = baseName.substring(baseName.lastIndexOf("."));
    				  baseName = "wallpaper";
    			  } else {
    				  baseName = "wallpaper";
        			  theExtension = ".jpg";
    			  }
    		  } else {
    			  if (baseName == null || "".equals(baseName)) {
        			  baseName = "image";
        			  theExtension = ".jpg";
        		  }
    		  }
        	  
        	  File pictureDirectory = null;
        	  // From API 8 the public Pictures directory is used; below that the same folder is
        	  // built by hand under the external storage root.
        	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) pictureDirectory 
        	  	= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Cute Nail Designs");
        	  else pictureDirectory 
        	  	= new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Nail Designs");
        	  boolean directoryExists = pictureDirectory.exists();
        	  // Created with any missing parent directories when absent.
        	  if (! directoryExists) pictureDirectory.mkdirs();
        	  String str = pictureDirectory.getAbsolutePath();
        	  if (str != null) str = uniqueFileUrl(str, baseName, theExtension);
        	  
        	  if (str != null) {
        		  returnUri = Uri.parse(str);
        	  }

        	  File externalFile = null;
        	  if (returnUri != null) externalFile = new File(returnUri.getPath());
        	  if (externalFile != null) {
        		  // Export the file
        		  try {
        			  // If the copy throws IOException, the error is logged, the file is deleted
        			  // and null is returned.
        			  AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
        			  copyAsset(afd, externalFile);
        			  // The media scanner broadcast makes the new file visible to the media store
        			  // and gallery apps.
        			  sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri));
        		  } catch (IOException e) {
        			  e.printStackTrace();
        			  // A partly written copy is removed and null returned, which setAsWallpaper
        			  // reports with a failure toast.
        			  externalFile.delete();
        			  returnUri = null;
        		  }
        	  }
    	  }
      }
      return returnUri;
   }
   
   /*
    * Find a unique file name (named uniquely if neccesary for export)
    */
   private static String uniqueFileUrl(String path, String baseName, String theExtension) {
	  // Tries the plain name first, then appends 1, 2 and so on before the extension until no file
	  // exists; with wallpaper.jpg and wallpaper1.jpg present the result ends in wallpaper2.jpg.
	  String fileName = baseName + theExtension;
	   
      File file = new File(path, fileName);
      int u = 0;
      if (file != null) {
         while (file.exists()) {
            u++;
            fileName = baseName + u + theExtension;
            file = new File(path, fileName);
         }
      }
      return "file://" + path + File.separator + fileName;
   }
   
   /*
    * Utility function to copy files during file export
    */
   private static void copyAsset(AssetFileDescriptor afd, File target) throws IOException {
	   InputStream in = null;
	   OutputStream out = null;
	   
	   try {
	      // Copies in 8 KB chunks until read returns -1 at the end of the stream.
	      byte[] buf = new byte[8192];
	      int len;
	      in = new BufferedInputStream(afd.createInputStream());
	      out = new BufferedOutputStream(new FileOutputStream(target));
	      while ((len = in.read(buf)) != -1) {
	    	 out.write(buf, 0, len);
	      }
	   } catch (IOException e) {
	      e.printStackTrace();
	      // Rethrown after logging so exportPhoto can delete the partial file and return null.
	      throw e;
	   } finally {
	      try {
	    	 // Closed in finally whether or not the copy succeeded.
	    	 if (in != null) in.close();
	    	 if (out != null) out.close();
	      } catch (IOException e) {
	         e.printStackTrace();
		     throw e;
	      }
	   }
	}
   
   /*
    * General utility methods to get values from an array of photo paths
    */
	private String getPhotoPath(int position) {
		 String assetPath = "";
		 
		 // The position indexes the full-size photo array; an empty entry yields "", which callers
		 // treat as no photo.
		 String[] photoFileList = getResources().getStringArray(R.array.Gallery46406_photo_files);
		 String photoString;
		 if (!"".equals(photoFileList[position])) {
		    photoString = photoFileList[position];
			assetPath = "Gallery46406/gallery_392544_385992_46406/" + photoString;
		 }
		 return assetPath;
	}
   
	// 
	// Intent share URLs
	// 
	private Intent getShareIntent(int position) {
	   Intent shareIntent = null;
      if (canShare) {
         shareIntent = new Intent(Intent.ACTION_SEND);
         // The MIME type is always image/jpeg, whatever the file's extension.
         shareIntent.setType("image/jpeg");
         String assetPath = getPhotoPath(position);
         if (assetPath != "") {
        	 // The stream URI is a content provider authority followed by the asset path, so the
        	 // receiving app reads the photo through that provider rather than from a file.
        	 shareIntent.putExtra(Intent.EXTRA_STREAM,
        	     Uri.parse("content://com.vellalia.nail.designs.appp1.provider.FileAssetProvider/" + assetPath));
        	 // Wrapped in a chooser so the user picks the target app each time.
        	 shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
         } else {
        	 shareIntent = null;
         }
      }
      return shareIntent;
	}
	
	/*
	 * Code to set photo as wallpaper
	 */
	private void setAsWallpaper(int position) {
	   // The check is repeated here because onRequestPermissionsResult also calls this method.
	   if (! canSetWallpaper) return;

	   // Set the wallpaper directly through the WallpaperManager
	   // on older devices without a chooser to hand it to
	   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperHelper.isChooserAvailable()) {
	      // Taken only below API 9 when WallpaperHelper reports no chooser; the asset stream is
	      // then written straight into WallpaperManager.
	      String assetPath = getPhotoPath(position);
	      if (assetPath != "") {
	    	 try {
	    		// Set before setStream so the wallpaper-changed broadcast that follows finds it
	    		// and shows the success toast.
	    		wallpaperPending = true;
	    	    InputStream in = getResources().getAssets().open(assetPath);
	    	    WallpaperManager wpm = WallpaperManager.getInstance(this);
	    	    try {
	    	       wpm.setStream(in);
	    	    } finally {
	    	       // Closed in finally even when setStream throws.
	    	       in.close();
	    	    }
	    	    
	  		   getActivityTitleForAnalytics();
	    	 } catch (IOException e) {
	    		 // Cleared on failure so a later unrelated wallpaper change shows no success
	    		 // toast.
	    		 wallpaperPending = false;
	    		 Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
	    		 toast.show();
	    	 }
	      }
	   } else if (canSetWallpaper) {
	      // Export the photo to external storage and offer it to other apps
		  String assetPath = getPhotoPath(position);
	      if (assetPath != "") {
 			 // canSetWallpaper is true on this branch, so the exported copy is named "wallpaper".
 			 Uri fileUri = exportPhoto(position, canSetWallpaper);
 			 if (fileUri == null) {
 			    Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
 			    toast.show();
 			    return;
 			 }
 			 // The absolute path is matched against the media store's DATA column.
 			 File theFile = new File(fileUri.getPath());
 			 String absoluteFile = theFile.getAbsolutePath();
 			 Uri mediaUri = null;

 			 // Look up the media store entry of the exported file, adding one if needed
 			 Cursor entries = getContentResolver().query(
 					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
 					new String[] { MediaStore.Images.Media._ID }, 
 					MediaStore.Images.Media.DATA + "=? ",
 					new String[] { absoluteFile }, null);
 			 // An existing row for that path is reused by its id; otherwise a row holding only the
 			 // path is inserted if the file exists. If neither step gives a URI, nothing further
 			 // happens.
 			 if ( entries != null && entries.moveToFirst()) {
 			     int id = entries.getInt(entries.getColumnIndex(MediaStore.MediaColumns._ID));
 			     mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
 			 } else if (theFile.exists()) {
 	            ContentValues values = new ContentValues();
 	            values.put(MediaStore.Images.Media.DATA, absoluteFile);
 	            mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
 			 }
 			 // Closed after either branch.
 			 if (entries != null) entries.close();

 			 // Let the user pick the app that sets the image
			 if (mediaUri != null) {
				 Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				 // ACTION_ATTACH_DATA with the media store URI lets the user choose an app that
				 // uses the image, for instance as wallpaper, and the flags let that app read and
				 // write it.
				 setWallpaperIntent.setDataAndType(mediaUri, "image/*");
				 setWallpaperIntent.putExtra("mimeType", "image/*");
				 setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
				    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

	 			 Intent chooser = Intent.createChooser(setWallpaperIntent, 
 					getString(R.string.set_as_chooser_title));
	 			 // NEW_TASK lets the chooser start as its own task.
	 			 chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

   		       getActivityTitleForAnalytics();

			   try {
	 			  startActivity(chooser);
	 			  return;
				 } catch (ActivityNotFoundException e) {
					// No app handles the chooser: use another way to set the wallpaper
					if (WallpaperHelper.canHandleMissingChooser()) {
						// WallpaperHelper gets the first chance when no app handles the chooser;
						// if it can handle it, the method ends there.
						WallpaperHelper.handleMissingChooser(this);
						return;
					}
					// Last resort: the same direct stream used on older devices; an IOException or
					// a NullPointerException both clear the flag and show the failure toast.
					try {
						try {
							wallpaperPending = true;
	    	    	    InputStream in = getResources().getAssets().open(assetPath);
	    	    	    WallpaperManager wpm = WallpaperManager.getInstance(this);
	    	    	    try {
	    	        	    wpm.setStream(in);
	    	    	    } finally {
	    	    	       in.close();
	    	    	    }
	    	    	    getActivityTitleForAnalytics();
						} catch (IOException io) 
						{
							wallpaperPending = false;
							Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
							toast.show();
						}
					} catch (NullPointerException npe) 
					{
						// Give up setting the wallpaper
						wallpaperPending = false;
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast.show();
					}
				 }
			 }
		  }
	   }
	}
	
	/*
	 * Slim class to listen for broadcast receipt of setting wallpaper (see Android docs)
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
	   @Override
	   public void onReceive(Context context, Intent intent) {
	      // Toasts only when this activity started the change, then clears the flag so each change
	      // gives one toast.
	      if (wallpaperPending) {
	         Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
	         toast.show();
	         wallpaperPending = false;
	      }
	   }
	}
}
