/*
 * Shows a grid of photos bundled as app assets and lets the user open one, share it, or set it as
 * wallpaper. onCreate sizes square thumbnails from the display and wires a RecyclerView to
 * PhotoAdapter. Its view holders report taps through onPhotoSelected and build context menus whose
 * group id names the action and whose item id is the adapter position. onContextItemSelected
 * routes those choices: sharing goes straight to a chooser, while wallpaper first checks storage
 * permission, keeping the position in pendingItemId until onRequestPermissionsResult resumes it.
 * setAsWallpaper copies the asset to public storage, registers it with the media store and offers
 * it to other apps, falling back to WallpaperManager, with wallpaperPending linking that fallback
 * to the receiver that confirms success.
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

public class Gallery46401 extends AndromoActivity implements PhotoClickListener {
    /**
     * One checker instance is shared by every instance of this activity and is only consulted from
     * isParentReachable.
     */
    private static ReachabilityChecker parentChecker = new ReachabilityChecker();
    int permissionRequestCode;
    /**
     * -1 means the id has not been looked up yet; onCreate fills it in once.
     */
    int contextId = -1;
    private int savedPosition = -1;
    /**
     * True from the start of a direct WallpaperManager write until the next wallpaper-changed
     * broadcast or a failure; the chooser path never sets it, so only direct writes get the
     * success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both sizing fields are computed in onCreate and stay 0 if the layout has no recycler view.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Fixed at GRID here, so onCreate builds a GridLayoutManager and adds spacing; LINEAR is only
     * reachable by changing this value.
     */
    private int layoutType = GRID;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private static final int LINEAR = 0;
    private static final int GRID = 1;
    PhotoAdapter adapter;
    /**
     * These three values are context-menu group ids; CONTEXT_WRITE_EXTERNAL_STORAGE doubles as the
     * permission request code checked in onRequestPermissionsResult.
     */
    private static final int CONTEXT_SET_WALLPAPER = 1;
    private static final int CONTEXT_WRITE_EXTERNAL_STORAGE = 2;
    private static final int CONTEXT_SHARE = 3;

    private static boolean canShare;
    private static boolean canSetWallpaper;
    static {
        canShare = true;
        canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The receiver lives for the activity's whole life; onDestroy unregisters it, and the two
        // calls must stay paired or Android reports a leaked or unknown receiver.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // contextId is looked up only if it is still unset (-1).
        if (contextId == -1) {
            contextId = ContextIds.getContextId(this);
        }

        setToolbarTitle(R.string.Gallery46401_activity_title);

        recyclerView = ((RecyclerView)findViewById(R.id.recycler));
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The thumbnail starts at a third of the shorter side. On a 1920x1080 display:
            // min(640, 360) = 360, so 1920 / 360 = 5 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple: 5 < 5.33 gives 6
            // columns, while 1080 / 360 = 3.0 leaves 3.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }
            // Shrinks the thumbnail so the columns fill the width exactly: 1920 / 6 = 320 pixels.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case LINEAR:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // Add grid view spacing if we are using the grid layout
            if (layoutType == GRID) {
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(adapter);
        }

        // Ads are loaded once here and again in onDelayedAdLoad into the same layout.
        LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset at position itemId into a public pictures folder and returns a file URI for
     * the copy. It returns null when the position has no photo or the copy fails, and the URI of a
     * missing target when no path could be built.
     */
    private Uri copyPhotoToStorage(int itemId, boolean forWallpaper) {
        Uri uri = null;
        String photoPath = getPhotoPath(itemId);
        if (photoPath != "") {
            uri = Uri.parse(photoPath);
            if (uri != null) {
                String baseFileName = uri.getLastPathSegment();
                // The extension keeps its dot: "nails.png" gives ".png".
                String fileExtension = baseFileName.substring(baseFileName.lastIndexOf("."));
                String newPhotoFileName;
                // Wallpaper copies are named "wallpaper" plus the source extension, so repeats
                // become wallpaper1.png, wallpaper2.png and so on through uniqueFilePath.
                if (forWallpaper) {
                    if (baseFileName == null || "".equals(baseFileName)) {
                        newPhotoFileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        newPhotoFileName = "wallpaper";
                        fileExtension = baseFileName.substring(baseFileName.lastIndexOf("."));
                    }
                } else {
                    if (baseFileName == null || "".equals(baseFileName)) {
                        newPhotoFileName = "image";
                        fileExtension = ".jpg";
                    } else {
                        newPhotoFileName = baseFileName;
                    }
                }

                // Make sure the Pictures directory exists.
                File picturesDir = null;
                // From FROYO on, the folder sits in the shared public Pictures directory; older
                // devices build the same Pictures subfolder by hand under the external storage
                // root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Nail Designs");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cute Nail Designs");
                }
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }

                String newPhotoPath;
                if (picturesDir != null && picturesDir.getAbsolutePath() != null) {
                    newPhotoPath = uniqueFilePath(picturesDir.getAbsolutePath(), newPhotoFileName, fileExtension);
                } else {
                    newPhotoPath = null;
                }

                Uri newUri = null;
                File writeFile = null;
                if (newPhotoPath != null) {
                    newUri = Uri.parse(newPhotoPath);
                    if (newUri != null) {
                        writeFile = new File(newUri.getPath());
                    }
                }

                if (writeFile != null) {
                    try {
                        AssetManager am = getResources().getAssets();
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws and the catch below runs.
                        AssetFileDescriptor inputStream = am.openFd(photoPath);
                        copyStream(inputStream, writeFile);
                        // Asks the media scanner to index the new file so galleries and the media
                        // store lookup in setAsWallpaper can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                        uri = newUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no file behind, and null tells the caller it failed.
                        writeFile.delete();
                        return null;
                    }
                } else {
                    uri = newUri;
                }
            }
        }
        return uri;
    }

    private static String uniqueFilePath(String directory, String filename, String extension) {
        String newFilename = filename + extension;
        for (int serial = 1; new File(directory, newFilename).exists(); ++serial) {
            newFilename = filename + serial + extension;
        }
        return "file://" + directory + File.separator + newFilename;
    }

    // Copies the asset's contents into the target file.
    private static void copyStream(AssetFileDescriptor input, File target) throws IOException {
        // The nested finally blocks close the output stream even when closing the input throws, so
        // the file handle is never left open.
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            try {
                in = new BufferedInputStream(input.createInputStream());
                out = new BufferedOutputStream(new FileOutputStream(target));
                // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the n
                // bytes actually read each time.
                byte[] buffer = new byte[8192];
                int n = 0;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } catch (IOException e) {
            // Logs and then rethrows so copyPhotoToStorage can delete the partial file and return
            // null.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Maps a grid position to an asset path by prefixing the asset folder to the entry in the
     * photo_files array. An empty entry yields "", which callers treat as no photo, and a position
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        String photoFilePrefix = "Gallery46401/gallery_392544_385992_46401/";
        String imgFilename = "";
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery46401_photo_files);
        if (!"".equals(photoFiles[index])) {
            imgFilename = photoFilePrefix + photoFiles[index];
        }
        return imgFilename;
    }

    /**
     * Offers the photo at itemId as wallpaper. On GINGERBREAD and later, or when WallpaperHelper
     * reports a chooser, it hands a media store URI to other apps; otherwise it writes the asset
     * straight to WallpaperManager.
     */
    private void setAsWallpaper(int itemId) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserAvailable()) {
                if (canSetWallpaper) {
                    String photoPath = getPhotoPath(itemId);
                    if (photoPath != "") {
                        // Copy the photo to external storage so other apps can be offered it
                        Uri photoUri = copyPhotoToStorage(itemId, canSetWallpaper);
                        // A null URI means the copy failed, so the user gets a failure toast and
                        // no chooser is shown.
                        if (photoUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        File photoFile = new File(photoUri.getPath());
                        String filePath = photoFile.getAbsolutePath();
                        // Looks up an existing media store row whose DATA column equals the copied
                        // file's absolute path, to reuse its id instead of inserting a duplicate.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] {MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[] {filePath}, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // A found id becomes a content URI such as EXTERNAL_CONTENT_URI/42,
                            // which receiving apps can open with the granted permissions.
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // Register the file with the media store if it isn't there yet
                            if (photoFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, filePath);
                                // Inserts a row holding only the file path when the scanner has
                                // not indexed the copy yet; insert may return null, which skips
                                // the launch below.
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // The cursor is closed before any activity launch, whichever branch ran.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if(uri != null) {
                            // ATTACH_DATA with an image type lets apps offer "set as" handling;
                            // the grant flags let the receiving app read the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            getActivityTitleForAnalytics();

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // The chooser is started with NEW_TASK.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch(ActivityNotFoundException exc) {
                                // When no app can take the chooser, WallpaperHelper handles it if
                                // it can; otherwise the asset is written straight to
                                // WallpaperManager.
                                if (WallpaperHelper.canHandleMissingChooser()) {
                                    WallpaperHelper.handleMissingChooser(this);
                                } else {
                                    try {
                                        if(photoPath != ""){
                                            try {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast, which arrives later, finds the flag set
                                                // and shows the success toast.
                                                wallpaperPending = true;

                                                // Read the asset as a stream and set it as wallpaper.
                                                AssetManager am = getResources().getAssets();
                                                InputStream inputStream = am.open(photoPath);
                                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                try {
                                                    wpm.setStream(inputStream);
                                                } finally {
                                                    // The asset stream is closed in finally whether or
                                                    // not setStream succeeds.
                                                    inputStream.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e){
                                                // Clearing the flag on failure stops a later,
                                                // unrelated wallpaper change from showing a false
                                                // success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // This branch runs only on devices before GINGERBREAD that also lack a chooser; it
                // sets the wallpaper directly, without copying to storage or asking for a chooser.
                String photoPath = getPhotoPath(itemId);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;

                        // Read the asset as a stream and set it as wallpaper.
                        AssetManager am = getResources().getAssets();
                        InputStream inputStream = am.open(photoPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery46401_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from a string array resource rather than being
        // fixed in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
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
    protected boolean isParentReachable() {
        // Reachability is judged by the shared static checker with the "material" argument.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public void onDelayedAdLoad() {
        // Fills the ad layout again once the base class signals a delayed ad load.
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request raised from the context menu is handled here; every other code
        // goes to the base class.
        switch(requestCode){
            case CONTEXT_WRITE_EXTERNAL_STORAGE:
            {
                // An interrupted request delivers an empty grantResults array, so the length check
                // avoids an index error; on denial nothing happens.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Resumes the wallpaper action with the position saved before the permission
                    // request.
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Holds the adapter position chosen for wallpaper across the asynchronous permission request,
     * so onRequestPermissionsResult knows which photo to use.
     */
    private int pendingItemId;
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids carry the adapter position, set when the view holder built the menu; the group
        // id selects the action.
        int itemId = item.getItemId();
        // A position of NO_POSITION (-1) means the row was no longer bound when the menu opened,
        // so the choice falls through to the base class.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case CONTEXT_SET_WALLPAPER:
                    if (canSetWallpaper) {
                        permissionRequestCode = CONTEXT_WRITE_EXTERNAL_STORAGE;
                        pendingItemId = itemId;
                        // Storage permission is needed because the photo is copied to public
                        // external storage before being offered as wallpaper.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When Android says a rationale should be shown, a dialog explains it
                            // first and only the positive button goes on to request permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_NEUTRAL:
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // permissionRequestCode was set to
                                                // CONTEXT_WRITE_EXTERNAL_STORAGE just above, so this
                                                // result is routed to the same case as the direct
                                                // request.
                                                ActivityCompat.requestPermissions(Gallery46401.this,
                                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message);
                                builder.setPositiveButton(R.string.proceed_with_permission, listener);
                                // The negative button reuses the shared listener, whose negative
                                // case simply lets the dialog close.
                                builder.setNegativeButton(R.string.highlight_image_description, listener);
                                builder.create().show();
                            } else {
                                // Without a rationale the permission is requested at once; the
                                // result arrives in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        CONTEXT_WRITE_EXTERNAL_STORAGE);
                            }
                        } else {
                            // Permission already granted, set the wallpaper right away
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    // Returns true even when wallpaper is disabled, so the selection counts as
                    // handled and never reaches the base class.
                    return true;
                case CONTEXT_WRITE_EXTERNAL_STORAGE:
                    return true;
                case CONTEXT_SHARE:
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(itemId);
                            if (photoPath != "") {
                                // The share stream is a content URI built from the provider
                                // authority plus the asset path, so the photo is shared straight
                                // from the assets without copying it to storage.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.vellalia.nail.designs.appp1.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // An empty photo path yields no intent, and nothing is launched.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onPhotoSelected(int index) {
        // The detail activity is resolved by name at run time; if the class cannot be found, the
        // tap silently does nothing.
        String className = "com.vellalia.nail.designs.appp1.Gallery46401_Content";
        Class<?> c = null;
        boolean error = false;
        try {
            c = Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            error = true;
        }
        if (!error) {
            Intent intent = new Intent(this, c);
            // CLEAR_TOP brings back an existing detail activity instead of stacking a new one, and
            // index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);

            ActivityLauncher.launch(this, intent);
        }
    }

    /**
     * Binds the entries of the photo_index_files array to square thumbnails, loading images
     * through the shared ImageCache. Its list comes from a different array than getPhotoPath, and
     * both are read at the same positions.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        int photoFilesArrayId = R.array.Gallery46401_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoClickListener clickListener = null;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();

            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // One grid cell per array entry, including empty ones.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                String imgFilePrefix = "Gallery46401/gallery_392544_385992_46401/";
                // Empty entries are not filtered here, so such a cell gets just the folder prefix
                // as its path.
                String imgFilename = imgFilePrefix + photoFiles[listPosition];
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoHolder.thumbnail, imgFilename);
                // The tag holds the path while a load may still be pending, and the callback is
                // given the same view and path.
                photoHolder.thumbnail.setTag(imgFilename);
                BitmapDrawable imgDrawable = imageLoader.loadDrawable(imgFilename, imageLoadCallback);
                // A drawable returned at once came from the cache, so it is shown now and the tag
                // is cleared.
                if (imgDrawable != null) {
                    photoHolder.thumbnail.setImageDrawable(imgDrawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder photoViewHolder = new PhotoViewHolder(v, thumbnailSize, clickListener);
            return photoViewHolder;
        }

        /**
         * Holds one grid cell, forwarding taps to the PhotoClickListener and building the
         * long-press context menu for it.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener = null;

            public PhotoViewHolder(View v, int thumbnailSize, PhotoClickListener listener) {
                super(v);
                clickListener = listener;
                v.setOnClickListener(this);
                // The context menu is attached only when at least one action is enabled, so a long
                // press does nothing otherwise.
                if (canSetWallpaper || canShare) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced square at the size computed in onCreate, which keeps
                    // the grid columns even.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The position can be NO_POSITION (-1) while a row is being removed, and it is
                    // passed to the listener unchanged.
                    int itemPosition = getAdapterPosition();
                    clickListener.onPhotoSelected(itemPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int itemPosition = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The group id encodes the action and the item id the position;
                    // onContextItemSelected decodes them in that order.
                    menu.add(CONTEXT_SET_WALLPAPER, itemPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(CONTEXT_SHARE, itemPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
