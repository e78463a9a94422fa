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

public class Gallery46404 extends AndromoActivity implements
        PhotoClickListener {

    /**
     * -1 means no context id has been assigned yet; onCreate fills it in.
     */
    int contextId = -1;
    int permissionRequestCode;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * These flags are static so the static nested view holder can read them when it builds the
     * context menu.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    private static boolean canShareImage = true;

    private static AndromoActivity.ReachabilityChecker navigationHelper = new AndromoActivity.ReachabilityChecker();
    private int lastSelectedIndex = -1;

    /**
     * This is an index activity, not a detail activity.
     * @return false
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Custom window color is not handled by this activity.
     * @return false
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Gets the activity title for Analytics.
     * @return the activity title
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery46404_activity_title);
    }

    /**
     * Gets the current activity type for Analytics.
     * @return the activity type for Analytics
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Gets a value indicating whether the toolbar is enabled.
     * @return a value indicating whether the toolbar is enabled
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return (getResources().getStringArray(R.array.activity_000_classes));
    }

    /**
     * Checks whether the parent activity can be reached.
     * @return true if the parent activity can be reached
     */
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    /**
     * Content Views and Adapters
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {

        /**
         * Thumbnail view holder.
         */
        public static final class ThumbnailViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailViewHolder(View itemView, int itemWidth, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its actions is
                // available.
                if (canSetWallpaper || canShareImage) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Thumbnails are square, with the side set to the column width computed in
                    // onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                }
            }

            /**
             * Fire single click listener
             * @param v the View that was clicked
             */
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The position can be -1 if the click lands while the holder is unbound; it is
                    // passed on unchanged.
                    int clickPosition = getAdapterPosition();
                    clickListener.onPhotoSelected(clickPosition);
                }
            }


            /**
             * Create context menu on long click
             * @param menu menu to add items to
             * @param v the view
             * @param menuInfo context menu info
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The adapter position is stored as the menu item id; onContextItemSelected
                    // reads it back from there.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShareImage) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private int itemWidth;
        private final LayoutInflater inflater;
        int photoFilesArrayId = R.array.Gallery46404_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageLoader = null;
        private PhotoClickListener clickListener;


        public PhotoAdapter(Context context, int itemWidth, PhotoClickListener clickListener) {
            super();
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.itemWidth = itemWidth;
            this.clickListener = clickListener;
        }

        /**
         * Number of photos in the index
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }


        /**
         * Binds a view at the specified position.
         * @param holder the view holder
         * @param position the position of the view
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder vh = (ThumbnailViewHolder) holder;

            if (vh != null && vh.thumbnail != null) {
                // Thumbnails are asset paths under the gallery folder, matching the paths built in
                // getImagePath.
                String imageFileUri = "Gallery46404/gallery_392544_385992_46404/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(vh.thumbnail, imageFileUri);
                // The tag marks the view as waiting for this path. It is cleared as soon as a
                // cached drawable is shown directly, since no load is pending then.
                vh.thumbnail.setTag(imageFileUri);
                BitmapDrawable cachedDrawable = imageLoader.loadDrawable(imageFileUri, callback);
                if (cachedDrawable != null) {
                    vh.thumbnail.setImageDrawable(cachedDrawable);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Creates the view holder for an item view.
         * @param parent the parent ViewGroup
         * @param viewType the view type
         * @return the view holder for an item type
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(itemView, itemWidth, clickListener);
        }

    } // internal class PhotoAdapter

    /**
     * Handle a click event
     * @param clickPosition position of the clicked item
     */
    @Override
    public final void onPhotoSelected(int clickPosition) {
        Intent nextActivity;
        try {
            // The detail activity is looked up by name; if it cannot be loaded, the click does
            // nothing.
            Class<?> detailClass = Class.forName("com.vellalia.nail.designs.appp1.Gallery46404_Content");
                nextActivity = new Intent(this, detailClass);
                nextActivity
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The detail activity reads the selected photo from "index_position".
                nextActivity.putExtra("index_position", clickPosition);
                ActivityLauncher.launch(this, nextActivity);
        } catch (ClassNotFoundException e) {
            // do nothing if detail activity can't be found
        }
    }

    /**
     * Broadcast receiver for wallpaper changes
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change requested by this activity shows the toast; clearing the flag keeps
            // later outside wallpaper changes silent.
            if (wallpaperPending) {
                Toast.makeText(context,
                               R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                     .show();

                wallpaperPending = false;
            }
        }
    }

    /**
     * Receiver for wallpaper changes.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Flag indicating whether this activity has requested a wallpaper change.
     */
    private boolean wallpaperPending = false;

    /**
     * Gets the image asset path for this subcategory.
     * @param position the position of the image
     * @return the image asset path
     */
    private String getImagePath(int position) {
        // Positions come from the adapter, which reads Gallery46404_photo_index_files, but are
        // looked up here in Gallery46404_photo_files. Both arrays must list the same images in the
        // same order.
        String[] files = getResources().getStringArray(R.array.Gallery46404_photo_files);
        // An empty entry in the array yields "", which every caller treats as "no image".
        if (!"".equals(files[position])) {
            return "Gallery46404/gallery_392544_385992_46404/" + files[position];
        }

        return "";
    }

    /**
     * Copies an image to the Pictures folder, it returns the path to copied image.
     * @param position the position of the image in the list
     * @param isWallpaper whether the copy is made for setting the wallpaper
     * @return The image path.
     */
    private Uri copyImageToPictures(int position, boolean isWallpaper) {
        String sourceName = getImagePath(position);
        if (sourceName != "") {
            Uri sourceUri = Uri.parse(sourceName);
            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // The extension keeps its dot, for example "rose.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));

                // Wallpaper copies are saved under the base name "wallpaper"
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                String imagePath;
                File publicPictures;
                // From API 8 the public Pictures directory comes from the platform; before that it
                // is built by hand under external storage. Both lead to the same "Cute Nail
                // Designs" subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    publicPictures = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cute Nail Designs");
                } else {
                    File externalStorage = Environment.getExternalStorageDirectory();
                    publicPictures = new File(externalStorage + File.separator
                            + "Pictures" + File.separator + "Cute Nail Designs");
                }
                if (!publicPictures.exists()) {
                    publicPictures.mkdirs();
                }
                imagePath = publicPictures.getAbsolutePath();

                if (imagePath != null) {
                    imagePath = uniqueFileUri(imagePath, fileName, extension);
                }

                Uri destinationUri = null;
                File destinationFile = null;
                if (imagePath != null) {
                    destinationUri = Uri.parse(imagePath);
                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                }

                if (destinationFile != null) {
                    try {
                        // This opens the asset by file descriptor, which AssetManager supports
                        // only for assets stored uncompressed in the package; otherwise an
                        // IOException is raised and caught below, and null is returned.
                        copyAssetToFile(getResources().getAssets().openFd(sourceName), destinationFile);
                        // This asks the media scanner to index the new file so it shows in
                        // galleries and can later be found by the MediaStore query in
                        // setAsWallpaper.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        destinationFile.delete();
                        return null;
                    }
                }

                return destinationUri;
            }
        }

        return null;
    }

    /**
     * Generates a unique filename for an image.
     * @param directory the directory for the image
     * @param filename the proposed filename
     * @param ext the extension for the file
     * @return the unique filename
     */
    private static String uniqueFileUri(String directory, String filename, String ext) {
        String uniqueFilename = filename + ext;
        File file = new File(directory, uniqueFilename);
        int counter = 0;
        // The proposed name is tried first, then the counter is appended before the extension:
        // wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on, until a free name is found.
        while (file.exists()) {
            counter++;
            uniqueFilename = filename + counter + ext;
            file = new File(directory, uniqueFilename);
        }

        return "file://" + directory + File.separator + uniqueFilename;
    }

    /**
     * Copies asset data to the given file.
     * @param sourceAsset the asset to be copied
     * @param destinationFile the destination file
     * @throws IOException
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAsset, File destinationFile)
                                        throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            // The asset is copied in 8 KB chunks until read returns -1 at end of stream.
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(sourceAsset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            for (;;) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }

                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging so the caller's catch also sees the failure;
            // the finally block still closes both streams.
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the current images as wallpaper.
     * @param position the position of the photo to set as wallpaper
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            // Below API 9, stream wallpaper support must be confirmed before the chooser path is
            // used.
            final boolean chooserAvailable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper
                    .isChooserAvailable());
            if (chooserAvailable) {
                if (canSetWallpaper) {
                    String imagePassed = getImagePath(position);
                    if (imagePassed != "") {
                        Uri wallpaperUri = copyImageToPictures(position, canSetWallpaper);
                        if (wallpaperUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File imageFile = new File(wallpaperUri.getPath());
                        String absoluteFilePath = imageFile.getAbsolutePath();
                        // Need to get a suitable Uri for the wallpaper setter
                        Uri uriToSet = null;
                        // The chooser needs a MediaStore content Uri rather than a file path, so
                        // the copied file's row is looked up by its absolute path.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                new String[] {
                                                    MediaStore.Images.Media._ID
                                                },
                                                MediaStore.Images.Media.DATA + "=? ",
                                                new String[] {
                                                    absoluteFilePath
                                                },
                                                null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int contentIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            int id = cursor.getInt(contentIdIndex);
                            uriToSet = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues imageValues = new ContentValues();
                            imageValues.put(MediaStore.Images.Media.DATA, absoluteFilePath);
                            uriToSet = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uriToSet != null) {
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(uriToSet, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks open the content
                            // Uri.
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser open in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // This runs only when no app handles ATTACH_DATA. The helper's
                                // fallback dialog is preferred; otherwise the asset is streamed
                                // straight into WallpaperManager.
                                if (WallpaperHelper.canHandleMissingChooser()) {
                                    WallpaperHelper.handleMissingChooser(this);
                                } else {
                                    // we can't supply a streamed image any more than this
                                    try {
                                        setWallpaperFromAsset(position);
                                    } catch (NullPointerException npe) {
                                        // no wallpaper is set
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }

                        return;
                    }
                }
            } else {
                // Below API 9, without stream wallpaper support, the asset is streamed directly
                // without copying it to Pictures.
                setWallpaperFromAsset(position);
            }
        }
    }

    /**
     * Sets the photo asset as wallpaper through WallpaperManager.
     * @param position the position of the photo to set as wallpaper
     */
    private void setWallpaperFromAsset(int position) {
        String imagePassed = getImagePath(position);
        if (imagePassed != "") {
            try {
                // This is set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast it
                // triggers shows the success toast. It is reset if the asset cannot be opened.
                wallpaperPending = true;
                InputStream source = getResources().getAssets().open(imagePassed);
                try {
                    WallpaperManager.getInstance(this).setStream(source);
                } finally {
                    source.close();
                }

                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Pending position in the context menu selection
     */
    private int pendingPosition;

    /*
     * Runtime permissions support
     */
    /**
     * Request handling for runtime permissions
     * @param requestCode request code value
     * @param permissions list of requested permissions
     * @param grantResults result of granting permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {

        switch (requestCode) {
            // Only request code 2 belongs to this activity; it resumes the wallpaper action for
            // the position saved in pendingPosition.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // set the wallpaper on write external storage granted
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Layout of the photo index: 0 for a list, 1 for a grid.
     */
    private int layoutType = 1;

    /**
     * Called when a context menu item is selected.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id carries the action (1
        // wallpaper, 3 share), as set in onCreateContextMenu.
        final int position = item.getItemId();
        // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns when the holder is not
        // bound to an item; such items are left to the superclass.
        if (position != RecyclerView.NO_POSITION) {
            // Android 6.x+ runtime permissions support
            switch (item.getGroupId()) {
                case 1:
                    if (!canSetWallpaper) {
                        break;
                    }
                    // Request code 2 is the value that onRequestPermissionsResult routes back to
                    // setAsWallpaper.
                    permissionRequestCode = 2;
                    // The permission result callback only gets the request code, so the position
                    // is kept here for onRequestPermissionsResult to pick up.
                    pendingPosition = position;

                    // Saving a copy to Pictures needs write access to external storage, so the
                    // permission is checked before setAsWallpaper runs.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // If the user declined before, an explanation dialog comes first and asks
                        // again only on the positive button.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);

                            // Callback for dialog response
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                        // Ask for the permission again after the explanation dialog
                                        ActivityCompat.requestPermissions(Gallery46404.this,
                                                new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                permissionRequestCode);
                                        break;
                                    }
                                }
                            };

                            // Display alert dialog in backward-compatible format
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.proceed_with_permission, listener)
                                    .setNegativeButton(R.string.highlight_image_description, listener)
                                    .create()
                                    .show();
                        } else {
                            // otherwise directly ask for permission
                            ActivityCompat.requestPermissions(this,
                                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    2);
                        }
                        // Handle the wallpaper after permission check is complete
                        break;
                    }

                    setAsWallpaper(position);
                    break;
                case 2:
                    // Group 2 is never added to the menu; it is consumed without action.
                    break;
                case 3:
                    // Sharing needs no storage permission because the asset is served through the
                    // app's FileAssetProvider instead of being copied.
                    if (canShareImage) {
                        Intent shareIntent = null;
                        if (canShareImage) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String imageUri = getImagePath(position);
                            if (imageUri != "") {
                                // Use the FileAssetProvider
                                String authorityString = "content://com.vellalia.nail.designs.appp1.provider.FileAssetProvider/" + imageUri;
                                Uri sharedImageUri = Uri.parse(authorityString);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, sharedImageUri);

                                shareIntent = Intent.createChooser(sendIntent,
                                    getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null) {
                            // Launching the share socials intent
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // Unknown groups are handed to the superclass so menus added elsewhere still
                    // work.
                    return super.onContextItemSelected(item);
            }
            return true;

        } // item.getItemId() != -1
        else {
            return super.onContextItemSelected(item);
        }
    }

    private int itemWidth = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private int columnCount = 0;

    /**
     * Called when the activity is starting.
     * @param savedInstanceState the last saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the two must stay paired for the
        // receiver to be released exactly once.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

            // The context id is fetched only once, on the first onCreate where it is still -1.
            if (contextId == -1) {
                // Get a context Id
                contextId = ContextIds.getContextId(this);
            }


            setToolbarTitle(R.string.Gallery46404_activity_title);


            recyclerView = (RecyclerView)findViewById(R.id.recycler);
            if (null != recyclerView) {

                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();

                // Compute image width for best fit and set the image width to fill the screen width
                itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
                // Columns are rounded up so no thumbnail is wider than a third of the shorter
                // screen side. At 1080x1920, itemWidth is min(360, 640) = 360 and 1080/360 = 3
                // columns with nothing left over. At 1000x1920, 333 gives 3 columns covering only
                // 999, so a 4th column is added.
                columnCount = display.getWidth() / itemWidth;
                if (itemWidth * columnCount < display.getWidth()) {
                    columnCount++;
                }
                // The width is then spread evenly across the final columns, so the grid fills the
                // screen edge to edge. At 1000 wide with 4 columns, each item is 250; at 1920x1080
                // landscape, 6 columns of 320.
                itemWidth = display.getWidth() / columnCount;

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

                // specify an adapter
                adapter = new PhotoAdapter(this, itemWidth, this);
                if (layoutType == 1) {
                    // Spacing is added only in grid mode (layoutType 1).
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
                }
                recyclerView.setAdapter(adapter);
            } // end recyclerView initialization

        // The ad is loaded at creation here and again in onDelayedAdLoad when ads load with a
        // delay.
        AdLoader.load(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * Loads the content ad when ads are loaded with a delay.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Load the ad
        AdLoader.load(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }
}
