/*
 * Shows the gallery's bundled image assets as a grid of square thumbnails and lets the user open,
 * share or set each image as wallpaper. Tapping a thumbnail starts a detail activity with the
 * item's position. Long-pressing opens a context menu whose item ids carry the adapter position.
 * Setting a wallpaper first asks for storage write permission, keeping the position in
 * pendingItemPosition across the request. It then copies the asset into a public Pictures folder,
 * registers the copy with MediaStore and offers an "attach data" chooser; if no activity handles
 * the chooser, it writes the asset straight through WallpaperManager, and a receiver confirms the
 * change with a toast.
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

/**
 * The activity acts as its own PhotoClickListener, so the adapter's thumbnail clicks come back to
 * onPhotoSelected here.
 */
public class Gallery46405 extends AndromoActivity implements PhotoClickListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Set in onCreate from ContextIds only while still at -1, so a value assigned earlier is kept.
     */
    int contextId = -1;

    private int selectedIndex = -1;

    /**
     * Raised just before WallpaperManager.setStream and lowered on failure, so WallpaperReceiver
     * shows the success toast only for a change this activity started; the chooser path never
     * raises it.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; each registration must be paired with
     * exactly one unregistration.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are computed in onCreate from the display size, before the adapter that uses them is
     * built.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1; // 0 = linear, 1 = grid

    // Permission handling
    int permissionRequestCode;
    /**
     * Holds the tapped position while a permission request is in flight, so
     * onRequestPermissionsResult can finish the wallpaper action for the same item.
     */
    private int pendingItemPosition;

    /**
     * Static because the static nested ThumbnailHolder reads these flags when deciding which
     * context menu entries to offer.
     */
    private static boolean canShare = true;
    /**
     * Evaluated once when the class loads; a false value hides the wallpaper menu entry and makes
     * setWallpaper return at once.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();

    /**
     * One checker is shared by all instances and is used only by isParentReachable.
     */
    private static AndromoActivity.ReachabilityChecker parentChecker = new AndromoActivity.ReachabilityChecker();

    public Gallery46405() {
    }

    /**
     * Copies the source file to the Pictures/ApplicationName folder.
     *
     * @param setAsWallpaper true if the file is to be set as wallpaper,
     *                       otherwise it will be saved with its original name.
     * @return the URI of the new file.
     */
    private Uri copyImageToGallery(int itemPosition, boolean setAsWallpaper) {

        // The result is a path relative to the asset root, or an empty string when the array entry
        // is blank.
        String wallpaperFilePath = getPhotoPath(itemPosition);

        if (wallpaperFilePath == "") {
            return null;
        }

        // Parsing the relative asset path only serves to split off its last segment as the file
        // name.
        Uri uri = Uri.parse(wallpaperFilePath);
        if (uri == null) {
            return null;
        }

        String fileName = uri.getLastPathSegment();
        // The extension keeps its dot: for an asset ending in "img.png", fileName is "img.png" and
        // fileExt is ".png".
        String fileExt = fileName.substring(fileName.lastIndexOf("."));

        // In the wallpaper case the base name is replaced, so the copy becomes "wallpaper.png" or
        // a numbered variant chosen by uniqueFileUrl.
        if (setAsWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                fileExt = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                // Set a default file name and extension
                fileName = "wallpaper";
                fileExt = ".jpg";
            }
        } else if (fileName == null || "".equals(fileName)) {
            // Set a default file name and extension
            fileName = "image";
            fileExt = ".jpg";
        }

        File saveFile = null;
        File saveDir;

        // Create the directory as it may not exist yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Use the standard pictures folder for Froyo and later
            saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Cute Nail Designs");
        } else {
            // For Eclair, use an external storage directory
            saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Nail Designs");
        }
        // mkdirs also creates any missing parent folders, so the first save works on a fresh
        // device.
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        String saveFilePath = saveDir.getAbsolutePath();
        if (saveFilePath != null) {
            saveFilePath = uniqueFileUrl(saveFilePath, fileName, fileExt);
        }

        Uri saveFileUri = null;
        if (saveFilePath != null) {
            saveFileUri = Uri.parse(saveFilePath);
            if (saveFileUri != null) {
                saveFile = new File(saveFileUri.getPath());
            }
        }

        if (saveFile != null) {
            // openFd works only for assets stored uncompressed in the package; a compressed asset
            // makes it throw an IOException, which takes the delete-and-return-null path below.
            AssetManager assets = getResources().getAssets();
            try {
                // An IOException from opening or copying the asset is caught below: the missing
                // or partial file is deleted and null is returned.
                AssetFileDescriptor saveAsset = assets.openFd(wallpaperFilePath);
                copyStream(saveAsset, saveFile);
                final Intent mediaScanIntent =
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                saveFileUri);
                // The scan request lets gallery apps and MediaStore learn of the new file;
                // setWallpaper queries MediaStore right after this returns.
                this.sendBroadcast(mediaScanIntent);
            } catch (IOException ex) {
                ex.printStackTrace();
                saveFile.delete();
                return null;
            }
        }
        // Null when the asset path was empty, the target could not be built or the copy failed;
        // callers treat null as failure.
        return saveFileUri;
    }

    /**
     * Appends an increasing counter until no file with that name exists: with "wallpaper.jpg" and
     * "wallpaper1.jpg" present, n reaches 2 and the result ends in "wallpaper2.jpg".
     */
    private static String uniqueFileUrl(String filePath, String extentionlessFileName,
                                       String fileExt) {
        String fileName = extentionlessFileName + fileExt;
        File testFile = new File(filePath, fileName);
        int n = 0;
        while (testFile.exists()) {
            n++;
            fileName = extentionlessFileName + n + fileExt;
            testFile = new File(filePath, fileName);
        }
        return "file://" + filePath + File.separator + fileName;
    }

    /**
     * Copies the asset through an 8 KB buffer, logs and rethrows any IOException, and closes both
     * streams in the finally block even when the copy fails.
     */
    private static void copyStream(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte [] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int n = 0;
            // read returns -1 only at end of stream, and only the n bytes actually read are
            // written, so a short final chunk is copied exactly.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Positions are adapter positions over Gallery46405_photo_index_files, so this parallel array
     * must have an entry at every such position or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int itemPosition) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery46405_photo_files);
        if (!"".equals(photoFiles[itemPosition])) {
            return "Gallery46405/gallery_392544_385992_46405/" + photoFiles[itemPosition];
        }
        return "";
    }

    private void setWallpaper(int itemPosition) {

        // Returns silently when wallpaper setting is disabled for the device, even though the
        // permission may already have been granted.
        if (!canSetWallpaper) {
            return;
        }

        // Newer platforms, or older ones with a chooser, hand the image to another app through
        // MediaStore; otherwise the else branch streams the asset into WallpaperManager directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserAvailable()) {
            if (!canSetWallpaper) {
                return;
            }
            String wallpaperFilePath = getPhotoPath(itemPosition);
            if (wallpaperFilePath == "") {
                return;
            }
            // canSetWallpaper is true here, so the copy is saved under the "wallpaper" base name.
            final Uri sourceUri = copyImageToGallery(itemPosition, canSetWallpaper);
            if (sourceUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            final File wallpaperFile = new File(sourceUri.getPath());
            final String filePath = wallpaperFile.getAbsolutePath();
            ContentResolver cr = getContentResolver();
            // Looks for an existing MediaStore row whose DATA column equals the copy's path;
            // sendBroadcast returns before the scan finishes, so the row may be missing and is
            // then inserted below.
            Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                    new String[] {filePath}, null);
            Uri uri = null;
            if (imageCursor != null && imageCursor.moveToFirst()) {
                int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (wallpaperFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (imageCursor != null) {
                imageCursor.close();
            }

            if (uri != null) {
                // ACTION_ATTACH_DATA with an image MIME type lets the user pick any app that
                // accepts an image, and the grant flags let that app open the content URI.
                Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                wallpaperIntent.setDataAndType(uri, "image/*");
                wallpaperIntent.putExtra("mimeType", "image/*");
                wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start as a separate task rather than inside this
                // activity's task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException ex) {
                    // No activity handles the chooser; fall back on another way of setting the wallpaper.
                    if (WallpaperHelper.canHandleMissingChooser()) {
                        WallpaperHelper.handleMissingChooser(this);
                    } else {
                        try {
                            if (wallpaperFilePath != "") {
                                // Raised before setStream so that the WALLPAPER_CHANGED broadcast
                                // it triggers shows the success toast.
                                wallpaperPending = true;
                                AssetManager assets = getResources().getAssets();
                                InputStream stream = assets.open(wallpaperFilePath);
                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                try {
                                    wm.setStream(stream);
                                } finally {
                                    stream.close();
                                }
                                getActivityTitleForAnalytics();
                            }
                        } catch (IOException ex2) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } catch (NullPointerException ex3) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

        } else {
            // Without a chooser the asset is decoded straight from the package, with no copy to
            // external storage.
            try {
                String wallpaperFilePath = getPhotoPath(itemPosition);
                if (wallpaperFilePath == "") {
                    return;
                }
                wallpaperPending = true;
                AssetManager assets = getResources().getAssets();
                InputStream stream = assets.open(wallpaperFilePath);
                WallpaperManager wm = WallpaperManager.getInstance(this);
                try {
                    wm.setStream(stream);
                } finally {
                    stream.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException ex) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The detail class is loaded by name; if it cannot be found the exception is swallowed and the
     * tap does nothing.
     */
    @Override
    public final void onPhotoSelected(int position) {

        try {
            Class<?> detailActivityClass = Class.forName("com.vellalia.nail.designs.appp1.Gallery46405_Content");
            final Intent intent = new Intent(this, detailActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity reads "index_position" to know which photo to show; CLEAR_TOP
            // reuses an instance already on the back stack.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException ex) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * onCreateContextMenu encodes the adapter position as the item id and the action as the group
     * id, with 1 meaning wallpaper and 3 meaning share.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId != RecyclerView.NO_POSITION) { // Is a position indicator
            switch (item.getGroupId()) {
                case 1: // Set wallpaper
                    if (canSetWallpaper) {
                        // Request code 2 must match the case in onRequestPermissionsResult that
                        // calls setWallpaper.
                        permissionRequestCode = 2;
                        pendingItemPosition = itemId;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Both dialog buttons share one listener, and it requests permission
                            // only for the positive button, so a negative tap just closes the
                            // dialog.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }
                                        ActivityCompat.requestPermissions(Gallery46405.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(R.string.proceed_with_permission, positiveListener)
                                        .setNegativeButton(R.string.highlight_image_description, positiveListener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2 /* Code for setWallpaper */);
                            }
                        } else {
                            // Already granted, so the wallpaper is set at once without a request
                            // round trip.
                            setWallpaper(pendingItemPosition);
                        }
                    }
                    return true;
                case 2: // Not registered in the context menu
                    return true;
                case 3: // Share
                    if (canShare) {
                        Intent shareImageIntent = null;
                        if (canShare) {
                            // The stream is a content URI that the app's asset provider resolves
                            // from the relative asset path; the MIME type is "image/jpeg" whatever
                            // the file's extension.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(itemId);
                            if (photoPath == "") {
                                return true;
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.vellalia.nail.designs.appp1.provider.FileAssetProvider/" + photoPath));
                            shareImageIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        if (shareImageIntent != null) {
                            startActivity(shareImageIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle b) {

        super.onCreate(b);

        // Register for wallpaper changed broadcasts
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so broadcasts reach the receiver for the
        // activity's whole lifetime.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Get the context id
        if (contextId == -1) {
            contextId = ContextIds.getContextId(this);
        }

        // Set the toolbar title.
        setToolbarTitle(R.string.Gallery46405_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The starting size is a third of the shorter side: on a 1000x1920 display, min(333,
            // 640) gives 333.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division rounds down, so the next check adds a column when width divides
            // unevenly: 1000/333 is 3 while 1000/333.0 is about 3.003, giving 4 columns.
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // Recomputing from the final column count lets the columns span the width: 1000/4
            // gives 250-pixel thumbnails, and a 1080-wide display gives 3 columns of 360.
            thumbnailSize = display.getWidth() / columnCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // Mode 1 uses a grid with columnCount columns; any other value falls back to a
            // single-column list.
            switch (layoutMode) {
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
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode, where thumbnails sit next to one another.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The ad container id must exist in the layout chosen by setContentView; AdLoader fills
        // it.
        AdLoader.load(this, adLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        // Loads ads into the same container as onCreate once the base class triggers a delayed
        // load.
        super.onDelayedAdLoad();
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: { // Set wallpaper
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved before the request, since the menu item is no longer
                    // available here.
                    setWallpaper(pendingItemPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }

    @Override
    protected void onResume() {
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

    @Override
    protected String getActivityTitleForAnalytics() {
        // Also called from setWallpaper after a wallpaper action, where its return value is
        // discarded.
        return getString(R.string.Gallery46405_activity_title);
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
        // Lists the activity classes treated as this screen's parents for upward navigation.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the "material" style key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // The layout must provide the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * This adapter shows thumbnails of the gallery's image assets.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * A static class to hold each item in a grid index
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * Stays null when the inflated layout has no thumbnail view; binding then skips the
             * holder.
             */
            ImageView thumbnail = null;

            private PhotoClickListener listener = null;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {

                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its actions is
                // enabled.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                // Size the view
                if (thumbnail != null) {
                    // Forces a square of thumbnailSize pixels, so every grid cell gets the same
                    // size however large the image is.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Handler for when a list itemView is selected.
             *
             * This method is declared in OnClickListener.
             *
             * @param view the item view that was selected
             */
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout
                    // change is pending, and that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id and the group ids pick the action;
                // onContextItemSelected decodes both.
                final int itemId = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    contextMenu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    contextMenu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Shared cache obtained once per adapter; it may return a drawable at once or deliver it
         * later through the callback.
         */
        private ImageCache imageLoader = null;

        private final LayoutInflater inflater;

        private PhotoClickListener clickListener;

        /**
         * Thumbnail names come from the index array, while getPhotoPath reads full-size names from
         * a parallel array at the same positions.
         */
        int photoFilesResId = R.array.Gallery46405_photo_index_files;

        Resources resources;
        String[] photoFiles;

        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        /**
         * {@inheritDoc}
         *
         * This method is called to set the contents for the given view holder.
         *
         * @param holder the view holder
         * @param position the position of the view holder
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Assets live under a fixed gallery folder, so a bare name from the array becomes
                // a path relative to the asset root.
                String assetFilePath = "Gallery46405/gallery_392544_385992_46405/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, assetFilePath);
                // The tag records which asset this recycled view was last asked to show; it is
                // cleared when the cache supplies the drawable immediately.
                thumbnailHolder.thumbnail.setTag(assetFilePath);
                BitmapDrawable image = imageLoader.loadDrawable(assetFilePath, callback);
                if (image != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(image);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Gets the number of items in the data set represented by this Adapter.
         *
         * @return the number of items in the adapter.
         */
        @Override
        public final int getItemCount() {
            // The item count is the length of the index array, so every position the grid can
            // report falls within it.
            return photoFiles.length;
        }

        /**
         * Called when RecyclerView needs a new RecyclerView.ViewHolder of the given type to represent
         * an item.
         * <p/>
         * This new ViewHolder should be constructed with a new View that can represent the items
         * of the given type. You can either create a new View manually or inflate it from an XML
         * layout file.
         *
         * @param parent   The ViewGroup into which the new View will be added after it is bound to
         *                 an adapter position.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder that holds a View of the given view type.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because RecyclerView adds the view to the parent
            // itself.
            final View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Set the view to have the specified size
            return new ThumbnailHolder(photoView, thumbnailSize, clickListener);
        }
    }

    /**
     * Non-static so it can read and clear the enclosing activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Every WALLPAPER_CHANGED broadcast arrives here, but only a change started by this
            // activity's direct path produces the toast, and it is shown once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
