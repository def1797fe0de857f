/*
 * Shows this gallery's photos, stored in the app's assets, as a scrolling grid of square
 * thumbnails. Tapping a thumbnail opens a content screen at that position, and long-pressing it
 * opens a context menu that can set the photo as wallpaper or share it. The menu item's id carries
 * the adapter position, and its group id picks the action. Setting a wallpaper first waits for
 * storage permission, keeping the position in pendingItemId across the request. It then copies the
 * asset into a public Pictures folder, resolves it to a MediaStore URI and offers an "attach data"
 * chooser, with direct WallpaperManager calls as fallbacks. The wallpaperSetting flag is shared
 * with a broadcast receiver, so the success toast shows only after a direct set made here.
 */
package com.mivobex.ash.ketchum.wallpaper;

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
 * Screen listing one photo gallery; its photo order comes from two parallel string arrays in
 * resources, both indexed by the same adapter position.
 */
public class Gallery121660 extends AndromoActivity {

    //--------------------------------------------------------------------------
    // Static Fields
    //--------------------------------------------------------------------------
    private static AndromoActivity.ActivityGate activityGate = new AndromoActivity.ActivityGate();

    //--------------------------------------------------------------------------
    // Package Fields
    //--------------------------------------------------------------------------
    int permissionRequestCode;
    /**
     * -1 means the theme is not yet resolved; onCreate fills it in only when it still holds -1.
     */
    int themeResId = -1;

    //--------------------------------------------------------------------------
    // Instance Fields
    //--------------------------------------------------------------------------
    Gallery121660.GridAdapter adapter;
    private int lastIndex = -1;
    /**
     * Keeps the position chosen in the context menu so applyWallpaper can still use it once the
     * asynchronous permission result arrives.
     */
    private int pendingItemId;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recycler;
    /**
     * Read once when the activity is built; it gates the wallpaper menu item, registering the
     * context menu listener, and applyWallpaper itself.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Set in onCreate before the adapter is built; each PhotoViewHolder sizes its thumbnail as a
     * thumbnailSize square.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    /**
     * True only while this activity sets the wallpaper directly with setStream; the receiver
     * clears it after showing the success toast, and an IOException resets it.
     */
    private boolean wallpaperSetting = false;

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(com.mivobex.ash.ketchum.wallpaper.R.array.activity_000_classes);
    }

    @Override
    protected final boolean hasBackNavigation() {
        return false;
    }

    @Override
    protected final String getTitleLabel() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(com.mivobex.ash.ketchum.wallpaper.R.string.Gallery121660_activity_title);
    }

    @Override
    protected final boolean isAdsEnabled() {
        // The ad decision rests entirely with the shared gate.
        return activityGate.isEnabled(this, "none");
    }

    @Override
    protected final void inflateContentView() {
        setContentView(com.mivobex.ash.ketchum.wallpaper.R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private Uri copyAssetToPictures(int posn, boolean pictures) {
        String mediaFileString = getPhotoPath(posn);
        if (mediaFileString != "") {

            Uri mediaDocument = Uri.parse(mediaFileString);
            if (mediaDocument != null) {
                String fname = mediaDocument.getLastPathSegment();
                // The extension keeps its leading dot, for example ".png", because uniqueFileUri
                // joins it straight onto the base name.
                String fextn = fname.substring(fname.lastIndexOf("."));
                if (pictures) {
                    String wpName = "wallpaper";
                    if ((fname == null) || ("".equals(fname))) {
                        fname = wpName;
                        fextn = ".jpg";
                    } else {
                        fextn = fname.substring(fname.lastIndexOf("."));
                        fname = wpName;
                    }
                } else {
                    if ((fname == null) || ("".equals(fname))) {
                        fname = "image";
                        fextn = ".jpg";
                    }
                }

                Uri destFileUri;
                File destFile;
                String picturesPath;

                String wpDirectory = "Ash Ketchum Wallpaper";
                // Environment.getExternalStoragePublicDirectory exists from API 8 on; older builds
                // put together the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + wpDirectory;
                } else {
                    picturesPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + wpDirectory;
                }
                destFile = new File(picturesPath);
                // Creates the folder, and any parents it needs, on first use.
                if (!destFile.exists()) {
                    destFile.mkdirs();
                }

                picturesPath = destFile.getAbsolutePath();
                if (picturesPath != null) {
                    picturesPath = uniqueFileUri(picturesPath, fname, fextn);
                }
                if (picturesPath != null) {
                    destFileUri = Uri.parse(picturesPath);
                    if (destFileUri != null) {
                        destFile = new File(destFileUri.getPath());
                    } else {
                        destFile = null;
                    }
                } else {
                    destFileUri = null;
                    destFile = null;
                }

                if (destFile != null) {
                    try {
                        // openFd needs an asset that can be opened as a file descriptor; any
                        // IOException from it or from the copy makes the method return null.
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(mediaFileString);
                        copyAsset(assetFd, destFile);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, so applyWallpaper's MediaStore lookup may not find the
                        // file yet and then inserts its own row.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFileUri);
                        sendBroadcast(intent);
                        return destFileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                // Reached only when no destination file could be built, and in that case
                // destFileUri is null as well.
                return destFileUri;
            }
        }
        return null;
    }

    /**
     * Maps an adapter position to the asset path of the full-size photo by joining the folder
     * prefix to the entry in the photo_files array. An empty entry gives "", which every caller
     * treats as "no photo". A position outside the array throws.
     */
    private String getPhotoPath(int posn) {
        // Asset directory holding this gallery's photos
        String path = "Gallery121660/gallery_728307_689035_121660/";

        // This array has to line up, entry for entry, with the photo_index_files array that the
        // adapter uses for thumbnails, because both are read with the same position.
        String[] imageFiles = getResources().getStringArray(com.mivobex.ash.ketchum.wallpaper.R.array.Gallery121660_photo_files);

        // Build the asset path of the photo at the given position.
        String filePath;
        String fileName = imageFiles[posn];
        if (!"".equals(fileName)) {
            filePath = path + fileName;
        } else {
            filePath = "";
        }

        // Return the path to the photo file in the assets
        return filePath;
    }

    private static String uniqueFileUri(final String directory, final String prefix, final String suffix) {
        String fileName = prefix + suffix;
        File file = new File(directory, fileName);
        int n = 0;
        while (file.exists()) {
            n += 1;
            fileName = prefix + n + suffix;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into destFile in 8 KiB chunks. Errors are logged and rethrown so the
     * caller can report failure, and the finally block closes whichever streams were opened.
     */
    private static void copyAsset(final AssetFileDescriptor assetFd, final File destFile) throws IOException {
        // Copy from a Source InputStream to a Target Destination OutputStream.
        InputStream assetInput = null;
        OutputStream fileOutput = null;
        try {
            // Create a new Buffer of the desired size (powers of 2)
            byte[] buffer = new byte[8192];

            // Initialize Input & Output Streams
            assetInput = new BufferedInputStream(assetFd.createInputStream());
            fileOutput = new BufferedOutputStream(new FileOutputStream(destFile));

            // Iterative Loop: Read in from the Input Stream into the buffer,
            // and write through to the Output Stream until complete.
            for (int inputValue = assetInput.read(buffer); inputValue != -1; inputValue = assetInput.read(buffer)) {
                // read() returns the number of bytes it filled, which can be fewer than 8192 on
                // the last chunk, so only that many are written; -1 ends the loop.
                fileOutput.write(buffer, 0, inputValue);
            }
        } catch (IOException ioe) {
            // Print Status to the Error Logcat Stream
            ioe.printStackTrace();

            // Didn't handle the exception, so rethrow to parent handler.
            throw ioe;
        } finally {
            // Cleanup by ensuring that we close the streams if we are able.
            try {
                if (assetInput != null) {
                    assetInput.close();
                }
                if (fileOutput != null) {
                    fileOutput.close();
                }
            } catch (IOException ioe) {
                // Print Status to the Error Logcat Stream
                ioe.printStackTrace();

                // Didn't handle the exception, so rethrow to parent handler
                throw ioe;
            }
        }
    }

    /**
     * Sets the photo at itemId as wallpaper by one of three routes. On Gingerbread or later, or
     * when WallpaperCompat supports the chooser, it copies the asset, finds its MediaStore URI and
     * opens a "set as" chooser. If no app handles the chooser, it uses WallpaperCompat's fallback
     * or calls WallpaperManager.setStream itself. On older platforms it goes straight to setStream
     * from the asset.
     */
    private void applyWallpaper(int itemId) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.supportsSetAsChooser()) {
                if (wallpaperEnabled) {
                    String posnFilePath = getPhotoPath(itemId);
                    if (posnFilePath != "") {
                        Uri uri = null;
                        File mediaFile = null;

                        // wallpaperEnabled is true here, so the copy is saved under the
                        // "wallpaper" base name.
                        Uri fileUri = copyAssetToPictures(itemId, wallpaperEnabled);
                        if (fileUri == null) {
                            Toast.makeText(this, com.mivobex.ash.ketchum.wallpaper.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The absolute filesystem path is what MediaStore keeps in its DATA
                        // column, so it serves as the lookup key below.
                        mediaFile = new File(fileUri.getPath());
                        String mediaPath = mediaFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        Uri urlResult = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        String[] proj = new String[]{MediaStore.Images.Media._ID};
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selArgs = new String[]{mediaPath};
                        // Looks for an image row whose DATA equals this path. If one is found, a
                        // content URI is built from its _ID; for example, id 42 gives
                        // EXTERNAL_CONTENT_URI with "/42" appended.
                        Cursor cursor = cr.query(urlResult, proj, selection, selArgs, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int colIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            int mediaImageId = cursor.getInt(colIndex);
                            urlResult = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaImageId));
                            uri = urlResult;
                        } else {
                            // With no matching row, it inserts one holding only the path. insert
                            // returns the new row's URI, or null, and null leaves uri unset.
                            if (mediaFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, mediaPath);
                                urlResult = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                uri = urlResult;
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // When no content URI could be had, the method ends with no chooser and no
                        // message.
                        if(uri != null) {
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(uri, "image/*");
                            // The type is also passed as a "mimeType" extra, alongside the
                            // intent's data type, for receivers that read it from there.
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            String chooserTitle = getString(com.mivobex.ash.ketchum.wallpaper.R.string.set_as_chooser_title);
                            Intent chooserIntent = Intent.createChooser(wallpaperIntent, chooserTitle);
                            // Starts the chooser in a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException activityNotFound) {
                                // ActivityNotFoundException means no app accepts ATTACH_DATA for
                                // images, so the photo is applied another way.
                                if (WallpaperCompat.hasFallbackHandler()) {
                                    WallpaperCompat.openFallbackHandler(this);
                                } else {
                                    String path = getPhotoPath(itemId);
                                    try {
                                        if (path != "") {
                                            try {
                                                // Set before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast it triggers
                                                // shows the success toast; it is cleared again if
                                                // opening or applying the asset fails.
                                                wallpaperSetting = true;
                                                InputStream in = getResources().getAssets().open(path);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(in);
                                                } finally {
                                                    // The asset stream is closed even if setStream
                                                    // throws, and that IOException still reaches the
                                                    // catch below.
                                                    in.close();
                                                }
                                            } catch (IOException ioe) {
                                                wallpaperSetting = false;
                                                Toast.makeText(this, com.mivobex.ash.ketchum.wallpaper.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                        // Ignored; the wallpaper stays unchanged.
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older platform route: the asset is applied directly, with no copy to storage and
                // no MediaStore lookup.
                String path = getPhotoPath(itemId);
                if (path != "") {
                    try {
                        wallpaperSetting = true;
                        InputStream in = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (IOException e) {
                        wallpaperSetting = false;
                        Toast.makeText(this, com.mivobex.ash.ketchum.wallpaper.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    // Handle setting the chosen photo as wallpaper.
                    if (wallpaperEnabled) {
                        // The code and position are stored in fields because the dialog callback
                        // and the permission result both run after this method has returned.
                        permissionRequestCode = 2;
                        pendingItemId = id;
                        // If storage access is already granted, the wallpaper is applied at once;
                        // otherwise it is applied later from onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog appears only when the platform reports the
                            // permission was denied before. OK requests the permission; Cancel
                            // does nothing, and pendingItemId stays set until the next selection.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int id) {
                                        switch (id) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery121660.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                String message = getString(R.string.file_save_permission_request);
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                            } else {
                                // Uses the same code 2 that onRequestPermissionsResult checks for.
                                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            applyWallpaper(pendingItemId);
                        }
                    }
                    return true;

                case 2:
                    // Group 2 is consumed without any action; onCreateContextMenu adds only groups
                    // 1 and 3.
                    return true;

                case 3:
                    // Handle sharing the chosen photo.
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // Sharing points at the asset through the app's own content provider,
                            // so the photo is not copied and no storage permission is asked for.
                            // The type is always image/jpeg, whatever the file's extension.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String path = getPhotoPath(id);
                            if (path != "") {
                                // The provider URI ends with the asset path from getPhotoPath.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivobex.ash.ketchum.wallpaper.provider.FileAssetProvider/" + path));
                                String chooserTitle = getString(com.mivobex.ash.ketchum.wallpaper.R.string.share_using);
                                shareIntent = Intent.createChooser(shareIntent, chooserTitle);
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;

                default:
            }
            // Groups without a case here are left to the superclass.
            return super.onContextItemSelected(item);
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered here, before any wallpaper can be set from this screen, and
        // unregistered in onDestroy.
        registerReceiver(wallpaperChangedReceiver, filter);

        if (themeResId == -1) {
            themeResId = WallpaperIds.resolveThemeResId(this);
        }

        setupActivity();
        recycler = findViewById(com.mivobex.ash.ketchum.wallpaper.R.id.recycler);
        if (recycler != null) {
            // Size the thumbnails so that at least three fit across the screen
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Picks a square size so the columns exactly fill the width. For 1080x1920: min(360,
            // 640) = 360, span = 1080 / 360 = 3 with no remainder, size = 360. For a width of
            // 1000: size 333 gives span 3, but 1000 / 333.0 is a little over 3, so span becomes 4
            // and the size becomes 1000 / 4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            // Comparing with the floating-point quotient catches a leftover remainder, which
            // triggers rounding the column count up.
            if (spanCount < (double)display.getWidth() / thumbnailSize) {
                spanCount += 1;
            }
            thumbnailSize = display.getWidth() / spanCount;
            recycler.setHasFixedSize(true);
            // layoutType is always 1 in the shown code, so a grid with spanCount columns is used.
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
            recycler.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new Gallery121660.GridAdapter(this);

            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recycler.addItemDecoration(new GridSpacingDecoration(this));
            }
            recycler.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(com.mivobex.ash.ketchum.wallpaper.R.id.contentAdLayout);
        // The banner goes into the layout's contentAdLayout container.
        AdBanner.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingItemId still holds the position chosen in the menu, since this
                    // callback arrives after the menu has closed.
                    applyWallpaper(pendingItemId);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    //--------------------------------------------------------------------------
    // Inner Classes - GridAdapter & PhotoViewHolder
    //--------------------------------------------------------------------------
    public final class GridAdapter extends RecyclerView.Adapter {
        private Context context;
        private ThumbnailCache thumbnailCache = null;
        private final LayoutInflater inflater;
        int photoIndexArrayId;
        Resources resources;
        String[] photoNames;

        public GridAdapter(Context context) {
            super();
            photoIndexArrayId = com.mivobex.ash.ketchum.wallpaper.R.array.Gallery121660_photo_index_files;
            resources = getResources();
            photoNames = resources.getStringArray(photoIndexArrayId);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Thumbnails come from the shared ThumbnailCache instance for this context.
            this.thumbnailCache = ThumbnailCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            // Get the next photo filename from the list.
            if (photoHolder != null) {
                if (photoHolder.thumbnail != null ) {
                    // Thumbnail files share the folder prefix used by getPhotoPath but are named
                    // by the index array at the same position.
                    String photoFilePathName = "Gallery121660/gallery_728307_689035_121660/" + photoNames[position];
                    final ThumbnailRequest request = new ThumbnailRequest(photoHolder.thumbnail, photoFilePathName);
                    // The tag records which path this view expects. It is cleared when the cache
                    // returns a thumbnail at once; when loadThumbnail returns null, the tag stays
                    // and the view keeps whatever it showed before.
                    photoHolder.thumbnail.setTag(photoFilePathName);
                    final BitmapDrawable thumb = thumbnailCache.loadThumbnail(photoFilePathName, request);
                    if (thumb != null) {
                        photoHolder.thumbnail.setImageDrawable(thumb);
                        photoHolder.thumbnail.setTag(null);
                    }
             }
        }
    }

        // Create new views (invoked by the layout manager)
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup
                                                                        parent, int viewType) {
            // create a new view
            View cardView = LayoutInflater.from(parent.getContext()).
                    inflate(com.mivobex.ash.ketchum.wallpaper.R.layout.index_grid_entry, parent, false);

            // The holder sets up click and long-press handling and sizes the thumbnail.
            return new Gallery121660.GridAdapter.PhotoViewHolder(cardView);
        }

        /**
         * A tap opens the content screen; the long-press menu is attached only when wallpaper or
         * share is enabled, so with both off a long press shows nothing.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
        ImageView thumbnail = null;

        public PhotoViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            if (wallpaperEnabled || shareEnabled) {
                v.setOnCreateContextMenuListener(this);
            }

            thumbnail = v.findViewById(com.mivobex.ash.ketchum.wallpaper.R.id.thumbnail);
            if (thumbnail != null) {
                // A thumbnailSize square, so each cell fills its share of the grid width.
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }
        }

        @Override
        public final void onClick(View v) {
            final int posn = getAdapterPosition();
            try {
                // Open the content screen at the clicked photo.
                Class<?> activityClass = Class.forName("com.mivobex.ash.ketchum.wallpaper.Gallery121660_Content");
                Intent contentIntent = new Intent(Gallery121660.this, activityClass);
                contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The content screen gets the tapped position under the "index_position" extra.
                contentIntent.putExtra("index_position", posn);
                Navigator.launch(Gallery121660.this, contentIntent);
            } catch (ClassNotFoundException e) {
                // No content screen; ignore the click.
            }
        }

        //------------------------------------------------------------------------------
        // Context Menu Handler
        //------------------------------------------------------------------------------
        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Create the context menu to display.
            final int posn = getAdapterPosition();
            // Each item's id is the adapter position and its group is the action (1 wallpaper, 3
            // share); onContextItemSelected reads both back.
            menu.setHeaderTitle(com.mivobex.ash.ketchum.wallpaper.R.string.photo_context_menu_title);
            if (wallpaperEnabled) {
                menu.add(1, posn, Menu.NONE, com.mivobex.ash.ketchum.wallpaper.R.string.photo_context_menu_wallpaper);
            }
            if (shareEnabled) {
                menu.add(3, posn, Menu.NONE, com.mivobex.ash.ketchum.wallpaper.R.string.photo_context_menu_share);
            }
        }
        }
    }

    /**
     * ACTION_WALLPAPER_CHANGED fires for any wallpaper change, including ones made through the
     * chooser or by other apps. The wallpaperSetting flag limits the toast to direct sets made by
     * this activity, and clearing it makes the toast appear once per set.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetting) {
                Toast.makeText(context, com.mivobex.ash.ketchum.wallpaper.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetting = false;
            }
        }
    }
}
