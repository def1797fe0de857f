/*
 * Drives the gallery under Robolectric along its user paths: the grid and its cached thumbnails,
 * stale thumbnail results, opening a photo, setting a wallpaper through the chooser, the storage
 * permission flow with and without a rationale, the direct-set fallback, and sharing through the
 * asset provider. Each test gets a fresh Gallery121660 from launch. Helpers press grid cells,
 * unwrap the chooser's target intent and read asset bytes to compare with what the app produced.
 */
package com.mivobex.ash.ketchum.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * The asset directory the app reads photos from; expected asset paths and provider URIs are
     * built from it.
     */
    private static final String DIR = "Gallery121660/gallery_728307_689035_121660/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Full-size photo names, indexed in the same order as the grid positions and the content
     * screen's index_position.
     */
    private final String[] photos = app.getResources().getStringArray(R.array.Gallery121660_photo_files);
    /**
     * Where wallpaper copies are expected to appear, under the public Pictures directory.
     */
    private final File wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ash Ketchum Wallpaper");
    private Gallery121660 gallery;
    private RecyclerView recycler;

    @Before
    public void launch() {
        // setup() runs create, start, postCreate, resume and visible, so the grid is laid out
        // before any test touches it.
        gallery = Robolectric.buildActivity(Gallery121660.class).setup().get();
        recycler = gallery.findViewById(R.id.recycler);
    }

    @Test
    public void gridShowsEveryPhotoWithItsThumbnailFromTheAssets() throws Exception {
        String[] indexFiles = app.getResources().getStringArray(R.array.Gallery121660_photo_index_files);
        assertEquals("Ash Ketchum Wallpaper", gallery.getTitle().toString());
        assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());
        // Expects a laid-out child for every index file, so all photos must fit on the test
        // screen.
        assertEquals(indexFiles.length, recycler.getChildCount());
        for (int i = 0; i < indexFiles.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // The same bounded wait as the example: up to 500 rounds of 10 ms, idling the main
            // looper so posted thumbnails get delivered.
            for (int wait = 0; wait < 500 && thumbnail.getDrawable() == null; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            BitmapDrawable shown = (BitmapDrawable) thumbnail.getDrawable();
            // With a null request, a cache hit returns at once; a miss would start a load and
            // return null, failing assertSame, so this proves the shown drawable is the cached
            // one.
            assertSame(shown, ThumbnailCache.getInstance(app).loadThumbnail(DIR + indexFiles[i], null));
            // sameAs compares size and pixels, so the thumbnail must be the index file itself
            // decoded from the same directory.
            assertTrue(shown.getBitmap().sameAs(decodeAsset(indexFiles[i])));
        }
    }

    @Test
    public void thumbnailIsNotSetOnAViewRecycledForAnotherPhoto() {
        ImageView view = new ImageView(app);
        BitmapDrawable thumbnail = new BitmapDrawable(app.getResources(), decodeAsset(photos[0]));
        // The tag says the view now waits for photo 1, as after recycling, so a late result for
        // photo 0 must be dropped.
        view.setTag(DIR + photos[1]);
        new ThumbnailRequest(view, DIR + photos[0]).onLoaded(thumbnail);
        assertNull(view.getDrawable());
        // Only the request whose path matches the tag sets the drawable.
        new ThumbnailRequest(view, DIR + photos[1]).onLoaded(thumbnail);
        assertSame(thumbnail, view.getDrawable());
    }

    @Test
    public void tapOpensTheContentScreenOnThatPhotoAndUpGoesBack() {
        // The third cell; its adapter position 2 must come back as the index_position extra.
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery121660_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from position 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
        Gallery121660_Content content = Robolectric.buildActivity(Gallery121660_Content.class, started).setup().get();
        ViewGroup contentView = content.findViewById(android.R.id.content);
        // The content screen's only view is its ImageView, the first child of
        // android.R.id.content.
        Bitmap shown = ((BitmapDrawable) ((ImageView) contentView.getChildAt(0)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(decodeAsset(photos[2])));
        // The home (up) item must finish the content screen.
        shadowOf(content).clickMenuItem(android.R.id.home);
        assertTrue(content.isFinishing());
    }

    @Test
    public void longPressSetsThePhotoAsWallpaperThroughTheSetAsChooser() throws Exception {
        // Granted up front, so the copy goes ahead without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertDialog menu = longPress(1);
        // Item 0 sets the wallpaper and item 1 shares; the other tests click by these indices.
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(0).toString());
        assertEquals("Share", menu.getListView().getAdapter().getItem(1).toString());
        shadowOf(menu).clickOnItem(0);
        File copy = new File(wallpaperDir, "wallpaper.jpg");
        // The copy must be the asset byte for byte, not a re-encoded bitmap.
        assertArrayEquals(assetBytes(photos[1]), Files.readAllBytes(copy.toPath()));
        // The first insert into the media store must record the copy's absolute path in the DATA
        // column.
        assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent attach = startedChooserTarget();
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        assertEquals("image/*", attach.getType());
        // The chooser gets a media store content URI (external images plus an id), not a file
        // path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void aSecondWallpaperCopyGetsANewName() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(longPress(0)).clickOnItem(0);
        shadowOf(longPress(3)).clickOnItem(0);
        // A first copy takes wallpaper.jpg; with that name taken, the next copy is expected as
        // wallpaper1.jpg.
        assertArrayEquals(assetBytes(photos[0]), Files.readAllBytes(new File(wallpaperDir, "wallpaper.jpg").toPath()));
        assertArrayEquals(assetBytes(photos[3]), Files.readAllBytes(new File(wallpaperDir, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void deniedStoragePermissionCopiesNothing() {
        // Without a grant, the app asks for the permission with request code 2, and the test
        // answers that request itself.
        shadowOf(longPress(0)).clickOnItem(0);
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // After a denial, not even the folder may exist.
        assertFalse(wallpaperDir.exists());
    }

    @Test
    public void rationaleDialogAsksAndAGrantSetsThePendingPhoto() throws Exception {
        // Makes the app show its explanation dialog before asking for the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(longPress(2)).clickOnItem(0);
        // The rationale is a support library dialog, so it is fetched with getLatestDialog and
        // cast, not taken from getLatestAlertDialog.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler run before the test looks for the permission request.
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The photo pressed before the dialog is kept pending and copied once the grant arrives.
        assertArrayEquals(assetBytes(photos[2]), Files.readAllBytes(new File(wallpaperDir, "wallpaper.jpg").toPath()));
    }

    @Test
    public void withNoAppForTheChooserThePhotoIsSetDirectlyAndToastedOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that nothing resolves throws, so the chooser
        // cannot open and the app must set the wallpaper through WallpaperManager.
        shadowOf(app).checkActivities(true);
        shadowOf(longPress(1)).clickOnItem(0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(decodeAsset(photos[1])));
        // Two wallpaper-changed broadcasts must still give just one toast.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheProviderUriThatReadsBackAsThePhoto() throws Exception {
        // Item 1 is Share.
        shadowOf(longPress(3)).clickOnItem(1);
        Intent send = startedChooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider authority followed by the asset path, the form FileAssetProvider maps back
        // to an asset.
        assertEquals("content://com.mivobex.ash.ketchum.wallpaper.provider.FileAssetProvider/" + DIR + photos[3], uri.toString());
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));
        // Reading back through the content resolver exercises getType and openAssetFile end to
        // end.
        assertArrayEquals(assetBytes(photos[3]), readAll(app.getContentResolver().openInputStream(uri)));
    }

    /**
     * Long-presses the cell at the given grid position and returns the menu dialog it opened.
     */
    private AlertDialog longPress(int position) {
        recycler.getChildAt(position).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Takes the next started intent, checks that it is a chooser and returns the intent wrapped in
     * EXTRA_INTENT.
     */
    private Intent startedChooserTarget() {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Wraps IOException in AssertionError, so a missing asset fails the test without a checked
     * exception.
     */
    private Bitmap decodeAsset(String photo) {
        try (InputStream in = app.getAssets().open(DIR + photo)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private byte[] assetBytes(String photo) throws IOException {
        return readAll(app.getAssets().open(DIR + photo));
    }

    /**
     * Closes the stream it is given, including one from the provider, through the
     * try-with-resources alias.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and only the first n bytes of each buffer are
            // valid.
            for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
