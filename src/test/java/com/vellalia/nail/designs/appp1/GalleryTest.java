/*
 * Runs the same checks once per gallery screen under Robolectric. Each parameter row gives an id,
 * used to build resource and asset names, and the activity class to start. Before each test the
 * gallery is created and resumed, and the test waits until every laid-out thumbnail has been
 * decoded on ImageCache's background thread. Tests drive taps, long presses, the permission flow,
 * wallpaper, sharing and Up, reading results from shadows, and compare screens with the raw asset
 * files.
 */
package com.vellalia.nail.designs.appp1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** What each gallery screen does, checked on every one of them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

	@Parameters(name = "Gallery{0}")
	public static Collection<Object[]> galleries() {
		// Each id must match both the "Gallery<id>" resource prefix and the asset folder built by
		// asset(), or lookups fail.
		return Arrays.asList(new Object[][] { { "46401", Gallery46401.class }, { "46403", Gallery46403.class },
				{ "46404", Gallery46404.class }, { "46405", Gallery46405.class }, { "46406", Gallery46406.class },
				{ "46407", Gallery46407.class }, { "46408", Gallery46408.class } });
	}

	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private final String id;
	private final Class<? extends AndromoActivity> galleryClass;
	private final Application app = RuntimeEnvironment.getApplication();
	private AndromoActivity gallery;
	private RecyclerView grid;

	public GalleryTest(String id, Class<? extends AndromoActivity> galleryClass) {
		this.id = id;
		this.galleryClass = galleryClass;
	}

	@Before
	public void openGallery() throws Exception {
		// setup() runs create, start, resume and visible, so the grid is laid out and its children
		// exist.
		gallery = Robolectric.buildActivity(galleryClass).setup().get();
		grid = (RecyclerView) gallery.findViewById(R.id.recycler);
		idle();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Only laid-out children are awaited; the first test checks that these are all the
			// thumbnails.
			awaitImage(thumbnail(i));
		}
	}

	@Test
	public void opensWithTitleAndAGridOfSquareThumbnailsFillingTheWidth() throws Exception {
		assertEquals(string("_activity_title"), gallery.getSupportActionBar().getTitle());
		String[] thumbnails = array("_photo_index_files");
		assertEquals(thumbnails.length, grid.getChildCount());
		for (int i = 0; i < thumbnails.length; i++) {
			ImageView thumbnail = thumbnail(i);
			assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
			assertSameImage(thumbnails[i], thumbnail);
		}
		int columns = ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
		// The span count times one thumbnail's width must equal the grid's width exactly.
		assertEquals(grid.getWidth(), columns * thumbnail(0).getWidth());
		View cell = grid.getChildAt(0);
		// The decoration adds halfSpacing on both left and right, so 4 means 2 pixels a side at
		// the test's display density.
		assertEquals(4, grid.getLayoutManager().getDecoratedMeasuredWidth(cell) - cell.getMeasuredWidth());
		assertNotNull(gallery.findViewById(R.id.contentAdLayout));
	}

	@Test
	public void tapOpensTheDetailScreenOnThatPhoto() throws Exception {
		// Child 1 is the second photo, so the intent must carry index_position 1; the default of
		// -1 exposes a missing extra.
		grid.getChildAt(1).performClick();
		Intent detail = shadowOf(gallery).getNextStartedActivity();
		assertEquals(galleryClass.getName() + "_Content", detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("index_position", -1));

		@SuppressWarnings("unchecked")
		Class<? extends AndromoActivity> contentClass = (Class<? extends AndromoActivity>) Class
				.forName(detail.getComponent().getClassName());
		// The started intent is fed into a real build of the detail screen, so its extra is read
		// as in the app.
		AndromoActivity content = Robolectric.buildActivity(contentClass, detail).setup().get();
		assertEquals(string("_activity_title"), content.getSupportActionBar().getTitle());
		// PhotoContentActivity sets a lone ImageView as its content, making it the first child of
		// android.R.id.content.
		ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
		awaitImage(photo);
		assertSameImage(array("_photo_files")[1], photo);
	}

	@Test
	public void longPressOffersWallpaperAndShare() {
		assertEquals(Arrays.asList("Set as wallpaper", "Share"), labels(longPress(0)));
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndOffersTheSetAsChooser() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		choose(1, "Set as wallpaper");
		// The copy must land in the public Pictures folder, under "Cute Nail Designs", byte for
		// byte equal to the asset.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Cute Nail Designs");
		File copy = new File(folder, "wallpaper.jpg");
		assertArrayEquals(asset(array("_photo_files")[1]), read(copy));
		ShadowContentResolver.InsertStatement row = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
		assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		// The set-as intent is ACTION_ATTACH_DATA inside a chooser, and its data must be a row
		// under MediaStore's external images URI.
		Intent setAs = chooserTarget(Intent.ACTION_ATTACH_DATA);
		assertEquals("image/*", setAs.getType());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(), setAs.getData().getAuthority());
		assertTrue(setAs.getData().getPath().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath() + "/"));

		// A second copy must not overwrite the first; the next name is wallpaper1.jpg.
		choose(2, "Set as wallpaper");
		assertArrayEquals(asset(array("_photo_files")[2]), read(new File(folder, "wallpaper1.jpg")));
		chooserTarget(Intent.ACTION_ATTACH_DATA);
	}

	@Test
	public void setAsWallpaperAsksForStoragePermissionFirst() throws Exception {
		shadowOf(app).denyPermissions(WRITE);
		choose(0, "Set as wallpaper");
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
		// Robolectric records a permission request as a started ACTION_REQUEST_PERMISSIONS intent,
		// which this takes off the queue.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

		gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(gallery).getNextStartedActivity());

		shadowOf(app).grantPermissions(WRITE);
		// The shadow's grant and the granted result are both given; the chooser must then follow.
		gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		chooserTarget(Intent.ACTION_ATTACH_DATA);
	}

	@Test
	public void rationaleDialogRequestsPermissionOnlyFromItsPositiveButton() {
		shadowOf(app).denyPermissions(WRITE);
		// Asking for a rationale makes the gallery show its explanation dialog instead of
		// requesting at once.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		choose(0, "Set as wallpaper");
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog
				.getLatestDialog();
		assertEquals(app.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		// The negative button must not request; idle lets handlers posted to the looper run first.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertArrayEquals(new String[] { WRITE }, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void withNoSetAsAppWallpaperManagerGetsThePhotoAndTheChangeIsToasted() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		// With checkActivities(true), Robolectric fails to start intents that no activity
		// resolves, so the gallery must fall back to WallpaperManager.
		shadowOf(app).checkActivities(true);
		choose(1, "Set as wallpaper");
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// sameAs compares pixels, so the wallpaper must be the decoded full-size photo.
		assertTrue(wallpaper.sameAs(decode(array("_photo_files")[1])));

		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsThePhotoThatTheAssetProviderServes() throws Exception {
		choose(2, "Share");
		Intent send = chooserTarget(Intent.ACTION_SEND);
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Type and bytes are read back through the content resolver, so the provider behind the
		// URI must report JPEG and serve the asset's exact bytes.
		assertEquals("image/jpeg", app.getContentResolver().getType(stream));
		assertArrayEquals(asset(array("_photo_files")[2]), readAll(app.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void upLeadsToTheLauncherScreen() {
		assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
		Intent up = shadowOf(gallery).getNextStartedActivity();
		// The gallery's first parent class must be MainActivity, and the gallery must finish after
		// starting it.
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue(gallery.isFinishing());
	}

	private AlertDialog longPress(int position) {
		// performLongClick returns true only when a listener consumed the press.
		assertTrue(grid.getChildAt(position).performLongClick());
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void choose(int position, String action) {
		AlertDialog menu = longPress(position);
		// Items are found by label, so a change in menu order does not break these tests.
		shadowOf(menu).clickOnItem(labels(menu).indexOf(action));
		idle();
	}

	private static List<String> labels(AlertDialog menu) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
			labels.add(String.valueOf(shadowOf(menu).getAdapter().getItem(i)));
		}
		return labels;
	}

	/** The intent inside the chooser that the gallery started last. */
	private Intent chooserTarget(String action) {
		// Consumes the next started intent, so each chooser is checked once.
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, target.getAction());
		return target;
	}

	private ImageView thumbnail(int position) {
		return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
	}

	/** Lets the background decoder run and its result reach the main thread. */
	private static void awaitImage(ImageView view) throws InterruptedException {
		// At most 250 rounds of 20 ms, about 5 s; each round idles the main looper so a posted
		// ImageLoadCallback can run. A timeout returns quietly and leaves the later assertion to
		// fail.
		for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	private void assertSameImage(String file, ImageView view) throws IOException {
		// A null tag shows that the callback, or the direct set on a cache hit, has finished with
		// the view.
		assertNull(view.getTag());
		assertTrue(file, ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(decode(file)));
	}

	private Bitmap decode(String file) throws IOException {
		byte[] bytes = asset(file);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private byte[] asset(String file) throws IOException {
		// For id 46403 the folder is Gallery46403/gallery_392544_385992_46403, the one
		// Gallery46403_Content passes to PhotoContentActivity.
		return readAll(app.getAssets().open("Gallery" + id + "/gallery_392544_385992_" + id + "/" + file));
	}

	private static byte[] read(File file) throws IOException {
		return readAll(new FileInputStream(file));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads 4096 bytes at a time until read returns -1 at end of stream.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private String string(String suffix) {
		// Looks a resource up by name, such as Gallery46401_activity_title for the suffix
		// "_activity_title".
		return app.getString(app.getResources().getIdentifier("Gallery" + id + suffix, "string", app.getPackageName()));
	}

	private String[] array(String suffix) {
		return app.getResources().getStringArray(
				app.getResources().getIdentifier("Gallery" + id + suffix, "array", app.getPackageName()));
	}

	private static void idle() {
		// Runs every task already posted to the main looper, including ImageCache callbacks and
		// dialog clicks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
