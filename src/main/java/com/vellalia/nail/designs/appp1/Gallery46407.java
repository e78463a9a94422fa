/*
 * Shows a grid of photo thumbnails read from bundled assets. Tapping a cell opens a detail screen
 * for that position, and a long-press menu offers "set as wallpaper" and "share". Setting a
 * wallpaper first checks storage permission and copies the asset into the public Pictures folder.
 * It then registers the copy with MediaStore and hands it to an ATTACH_DATA chooser, falling back
 * to WallpaperManager.setStream when no chooser is found. The wallpaperPending flag is shared with
 * a WALLPAPER_CHANGED receiver, so a success toast appears only for wallpaper changes this screen
 * started.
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

public class Gallery46407 extends AndromoActivity implements PhotoClickListener {

    /**
     * Fixed to true, so the share entry is always added to the context menu and the share branch
     * always runs.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads. It is static so the static nested PhotoViewHolder can
     * read it when deciding which menu entries to offer.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private static AndromoActivity.ReachabilityChecker reachabilityChecker = new AndromoActivity.ReachabilityChecker();
    PhotoAdapter adapter;
    int contextId = -1;
    private int lastSelected = -1;
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by
     * WallpaperChangeReceiver. This keeps wallpaper changes made elsewhere from showing the
     * success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Both values are computed in onCreate from the display size; itemSize is passed to the
     * adapter as the square thumbnail edge in pixels.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value selects a
     * vertical LinearLayoutManager.
     */
    private int layoutType = 1;
    /**
     * Set to 2 before a wallpaper permission request; the rationale dialog passes it to
     * requestPermissions, and onRequestPermissionsResult matches on 2.
     */
    int permissionRequestCode = 0;

    /**
     * Holds the adapter position across the asynchronous permission request so
     * onRequestPermissionsResult knows which photo to use.
     */
    private int pendingPosition;

    /**
     * Copies the photo asset into the public Pictures/Cute Nail Designs folder and returns a file
     * URI for the copy. Returns null when the photo path is empty, or when the copy fails: an
     * IOException while copying is logged and the missing or partial file deleted.
     */
    private Uri copyAssetToGallery(int position, boolean generateNewName) {

        // An empty result means the string array has no file for this position, and the method
        // returns null.
        String photoPath = getPhotoPath(position);

        if (!photoPath.equals("")) {
            Uri srcUri = Uri.parse(photoPath);
            if (srcUri != null) {
                File destFile = null;
                String filename = srcUri.getLastPathSegment();
                String ext = filename.substring(filename.lastIndexOf("."));

                // Example: for the asset segment "a12.png", a true flag yields "wallpaper" plus
                // ".png", while a false flag keeps "a12" and ".png".
                if (generateNewName) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                    else {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        ext = ".jpg";
                    }
                }

                // Both branches resolve to a "Cute Nail Designs" folder under the shared Pictures
                // directory; the first uses the public-directory API available from Froyo on.
                File saveDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Cute Nail Designs");
                } else {
                    saveDir = new File(
                            Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator +
                            "Cute Nail Designs");
                }

                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                String path = saveDir.getAbsolutePath();
                if (path != null)
                    path = buildUniqueFilePath(path, filename, ext);

                Uri destUri = null;
                if (path != null) {
                    destUri = Uri.parse(path);

                    if (destUri != null)
                        destFile = new File(destUri.getPath());
                }

                if (destFile != null) {
                    try {
                        // Copies the asset bytes through its file descriptor. The media-scan
                        // broadcast then asks the system to index the new file so gallery apps and
                        // the MediaStore query in setAsWallpaper can see it.
                        copyStream(getResources().getAssets()
                                .openFd(photoPath), destFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        destFile.delete();
                        return null;
                    }
                }

                return destUri;
            }
        }

        return null;
    }

    private static String buildUniqueFilePath(String dir, String name, String ext) {
        String file = name + ext;
        File f = new File(dir, file);

        int count = 0;

        while (f.exists()) {
            ++count;
            file = name + count + ext;
            f = new File(dir, file);
        }

        return "file://" + dir + File.separator + file;
    }

    /**
     * Streams the asset to destFile in 8192-byte chunks until read returns -1. Both streams are
     * closed in finally whether or not copying succeeded.
     */
    private static void copyStream(AssetFileDescriptor afd, File destFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            for (;;) {
                int count = in.read(buffer);
                if (count == -1)
                    break;
                out.write(buffer, 0, count);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // Rethrowing lets copyAssetToGallery delete the partial file and return null.
            throw e;
        }
        finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Re-reads the string array on each call. Position must be a valid index into it. A non-empty
     * entry becomes an asset path under the gallery folder, while an empty entry yields "", which
     * callers treat as "no photo".
     */
    private String getPhotoPath(int position) {

        String[] photoArray = getResources().getStringArray(
                R.array.Gallery46407_photo_files);

        if (!"".equals(photoArray[position])) {
            return "Gallery46407/gallery_392544_385992_46407/" +
                    photoArray[position];
        } else {
            return "";
        }
    }

    /**
     * Does nothing when wallpaper support is disabled. On devices at Gingerbread or later, or
     * where a chooser is available, it goes through the gallery copy and chooser. Otherwise it
     * streams the asset directly to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    WallpaperHelper.isChooserAvailable()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (!photoPath.equals("")) {
                        Uri contentUri = null;
                        // wallpaperEnabled is always true inside this branch, so the copy is
                        // always named "wallpaper" with the asset's extension.
                        Uri imageUri = copyAssetToGallery(position, wallpaperEnabled);
                        if (imageUri == null) {
                            Toast.makeText(Gallery46407.this,
                                    R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        File file = new File(imageUri.getPath());
                        String path = file.getAbsolutePath();

                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { path }, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        }
                        else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);

                            contentUri = this.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (contentUri != null) {
                            // ATTACH_DATA with an image type lets the user pick any app that can
                            // use an image, such as a wallpaper setter; the grant flags let that
                            // app read the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent destIntent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));

                            // NEW_TASK makes the chooser start in its own task.
                            destIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(destIntent);
                            }
                            catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.canHandleMissingChooser()) {
                                    WallpaperHelper.handleMissingChooser(Gallery46407.this);
                                }
                                else {
                                    try {
                                        if (!photoPath.equals("")) {
                                            try {
                                                // Raised before setStream so the WALLPAPER_CHANGED
                                                // broadcast that follows shows the success toast.
                                                wallpaperPending = true;
                                                InputStream photoStream =
                                                        getResources().getAssets().open(photoPath);
                                                WallpaperManager wallpaperManager =
                                                        WallpaperManager.getInstance(Gallery46407.this);
                                                try {
                                                    wallpaperManager.setStream(photoStream);
                                                } finally {
                                                    photoStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(Gallery46407.this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery46407.this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Path taken on devices before Gingerbread without a chooser: no gallery copy or
                // permission-dependent file is needed, since the asset streams straight into
                // WallpaperManager.
                String photoPath = getPhotoPath(position);

                if (!photoPath.equals("")) {
                    try {
                        wallpaperPending = true;
                        InputStream photoStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery46407.this);
                        try {
                            wallpaperManager.setStream(photoStream);
                        } finally {
                            photoStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery46407.this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onPhotoSelected(int position) {

        try {
            Class<?> detailClass =
                    Class.forName("com.vellalia.nail.designs.appp1.Gallery46407_Content");

            Intent i = new Intent(this, detailClass);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            ActivityLauncher.launch(this, i);
        } catch(ClassNotFoundException e){}
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery46407_activity_title);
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
        return getResources()
                .getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // onCreateContextMenu stores the adapter position as the item id and the action as the
        // group id, so both are read back here.
        int index = item.getItemId();

        // NO_POSITION shows up when the holder was not bound to a position; such items go to the
        // superclass.
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The position is saved before the permission check because a request
                        // returns asynchronously through onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingPosition = index;

                        int permissionCheck = ContextCompat.checkSelfPermission(Gallery46407.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // Without storage permission, the user first sees an explanation dialog
                        // when the system says one is due; otherwise the permission is requested
                        // directly. In both cases the menu event is consumed here and the
                        // wallpaper is set only after a grant.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String explanation = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery46407.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(explanation)
                                        .setPositiveButton(R.string.proceed_with_permission, listener)
                                        .setNegativeButton(R.string.highlight_image_description, listener)
                                        .create()
                                        .show();
                            }
                            else {
                                // The request code 2 must match the case in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }

                            return true;
                        }

                        // Permission is already granted, so the wallpaper flow runs immediately.
                        setAsWallpaper(pendingPosition);
                    }
                    return true;
                // Group 2 is never added by onCreateContextMenu, but is still consumed if it
                // arrives.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;

                        if (shareEnabled) {

                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String photoPath = getPhotoPath(index);
                            if (!photoPath.equals("")) {

                                // The share target reads the image through a content URI whose
                                // authority is this app's asset provider, with the asset path
                                // appended. This avoids copying the file first.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                        "content://com.vellalia.nail.designs.appp1.provider.FileAssetProvider/" +
                                        photoPath));

                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                            else {
                                intent = null;
                            }
                        }

                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for wallpaper changes for the whole activity lifetime so the result of setStream
        // can be confirmed with a toast.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // The context id is looked up only while it still holds the -1 sentinel.
        if (contextId == -1)
            contextId = ContextIds.getContextId(this);

        setToolbarTitle(R.string.Gallery46407_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Column count is chosen so cells are at most a third of the shorter screen side, then
            // cells are widened to fill the width exactly. Example: 1000×1600 gives itemSize 333,
            // spanCount 3, which rises to 4 because 1000/333 is about 3.003, so the final itemSize
            // is 250.
            itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);

            spanCount = display.getWidth() / itemSize;

            // Rounds the column count up whenever integer division dropped a remainder, so cells
            // never exceed the initial size.
            if (spanCount < (double)display.getWidth() / itemSize)
                ++spanCount;

            // Recomputing from spanCount removes leftover pixels; at 1080 wide with 3 columns this
            // stays 360.
            itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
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
            adapter = new PhotoAdapter(this, itemSize, this);

            // Spacing decoration is only added in grid mode.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // AdLoader fills the contentAdLayout container from the activity layout.
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();
        // Loads into the same container as onCreate once the base class signals a delayed ad load.
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate; a missed unregister would leak
        // the receiver with the activity.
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Code 2 is the wallpaper storage request; every other code is passed to the superclass.
        switch (requestCode) {
            case 2:
                // A cancelled request can deliver an empty grantResults array, which is checked
                // first; a denial leaves the wallpaper unset without a message.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
    protected void setContentView() {
        // onCreate looks up the recycler and ad container ids in this layout; a missing recycler
        // skips all grid setup.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds the thumbnail list to grid cells and forwards taps and context menus through
     * PhotoViewHolder to the listener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        /**
         * Thumbnails come from a separate array from the one getPhotoPath reads, and the same
         * adapter position indexes both, so the two arrays must stay in the same order.
         */
        int photoArrayRes = R.array.Gallery46407_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private int thumbSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            // Thumbnails are decoded through a shared ImageCache obtained from the context.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() { return photoFiles.length; }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder vh = (PhotoViewHolder)holder;

            if (vh != null) {
                if (vh.thumbnail != null) {
                    String assetPath = "Gallery46407/gallery_392544_385992_46407/" +
                            photoFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(vh.thumbnail, assetPath);

                    // The tag records which asset this view is currently bound to. A recycled view
                    // rebound to another position gets the new path before loading starts.
                    vh.thumbnail.setTag(assetPath);

                    BitmapDrawable drawable = imageCache.loadDrawable(assetPath, callback);

                    // A non-null result means the image was already available, so it is shown at
                    // once and the tag is cleared. Otherwise the tag stays set alongside the
                    // callback built for this view and path.
                    if (drawable != null) {
                        vh.thumbnail.setImageDrawable(drawable);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int thumbSize, PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;

                // Every cell reports taps; context menu registration depends on at least one
                // action being enabled.
                view.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);

                if (this.thumbnail != null) {
                    // Forces each thumbnail to a thumbSize square, matching the grid column width
                    // computed in onCreate.
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    this.thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can return NO_POSITION when the holder is not bound, and
                    // that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes each item's id, and groups 1 and 3 mark wallpaper and share
                // for onContextItemSelected.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Inner rather than static so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {

            // Toasts only for changes this activity triggered, then clears the flag so the next
            // outside change is ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
