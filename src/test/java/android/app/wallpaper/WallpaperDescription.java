package android.app.wallpaper;

/** Android 16's class, named by Robolectric's WallpaperManager shadow; absent from Android 15. */
public final class WallpaperDescription {
}
