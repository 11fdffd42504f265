/*
 * Shows a grid of photo thumbnails read from app assets and lets a long press set a photo as
 * wallpaper or share it. onCreate measures the display to choose a square cell size and column
 * count, then wires a PhotoAdapter whose ThumbnailHolder reports taps through onItemClick and
 * builds context menus. In those menus the group id marks the action and the item id carries the
 * adapter position. onContextItemSelected routes wallpaper requests through a storage permission
 * check, keeping the position in pendingPosition so onRequestPermissionsResult can resume with
 * setAsWallpaper. setAsWallpaper either streams the asset to WallpaperManager or copies it to the
 * public Pictures folder, registers it with MediaStore and opens an attach-data chooser;
 * wallpaperPending links this to the receiver that shows a confirmation toast.
 */
package com.mivorio.dev623845.app855940;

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

/**
 * Gallery activity showing a grid of photo thumbnails.
 */
public class Gallery173775 extends MivorioActivity implements ItemClickListener {
    /**
     * Static so the static nested ThumbnailHolder can read it when deciding whether to attach a
     * context menu; getShareIntent and onContextItemSelected also check it.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; it gates the wallpaper menu entry, the wallpaper branch
     * of onContextItemSelected and setAsWallpaper itself.
     */
    private static boolean wallpaperEnabled = !CompatCheck.isWallpaperUnsupported();
    /**
     * One helper shared by every instance; isAdRequired asks it with the key "none".
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();


    /**
     * Set to 2 before a permission request; the rationale dialog's positive button passes it as
     * the request code, which onRequestPermissionsResult matches in its case 2.
     */
    int pendingRequestCode;

    /**
     * Category id for this content section.
     */
    int categoryId = -1;

    /**
     * Last selected index position
     */
    private int lastPosition = -1;

    /**
     * Set while a wallpaper is being applied, so the receiver can confirm it.
     */
    private boolean wallpaperPending = false;

    /**
     * Broadcast receiver so user knows wallpaper was set.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
     * lives exactly as long as the activity.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only toasts when this activity started the change, so wallpaper changes made by
            // other apps stay silent; clearing the flag keeps a second broadcast from toasting
            // again.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    };

    /**
     * Width and height of index items.
     */
    private int columnWidth = 0;

    /**
     * Number of index columns.
     */
    private int spanCount = 0;

    /**
     * Layout type for the index (1 = grid, others are list)
     */
    private int layoutType = 1;

    // RecyclerView instance that displays the index grid.
    protected RecyclerView recyclerView;

    // The RecyclerView's Adapter as the data itself
    PhotoAdapter adapter;

    // The LayoutManager of the RecyclerView
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Activity classes that are part of this section.
     *
     * @return String array containing content activity class names
     */
    @Override
    public String[] getActivityClassNames() {
        // Class names come from a string array resource, so the list is changed in resources, not
        // in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Section title for navigation.
     *
     * @return Navigation title string
     */
    @Override
    protected String getIndexTitle() {
        return "Photo Index";
    }

    /**
     * Section title for activity lists.
     *
     * @return Activity title string
     */
    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery173775_activity_title);
    }

    /**
     * Whether this section shows ads.
     *
     * @return True if ads are required
     */
    @Override
    protected boolean isAdRequired() {
        // Whether ads show is decided entirely by the shared helper.
        return adHelper.shouldShowAds(this, "none");
    }

    /**
     * Loads the content or index layout for this section.
     */
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * This index section has navigation disabled.
     *
     * @return Always false.
     */
    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    /**
     * Set up ad view.
     */
    @Override
    public void loadAds() {
        // The superclass runs first, then the banner is loaded into contentAdLayout; onCreate also
        // calls AdLoader.loadBanner on the same layout.
        super.loadAds();

        // Banner ad
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id carries the photo position.
        final int position = item.getItemId();

        // The item id is the adapter position set in onCreateContextMenu. NO_POSITION means the
        // holder had no bound position, so it is passed to the superclass.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids come from ThumbnailHolder.onCreateContextMenu: 1 is wallpaper and 3 is share;
        // group 2 is consumed with no action.
        int groupId = item.getGroupId();

        switch (groupId) {
            case 1: // wallpaper
                if (wallpaperEnabled) {
                    pendingRequestCode = 2;
                    // Saved because the permission answer arrives later in
                    // onRequestPermissionsResult, which receives no position of its own.
                    pendingPosition = position;
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // When the platform asks for a rationale, a dialog is shown first; only
                        // its OK button goes on to request the permission, and cancel ends the
                        // flow without setting a wallpaper.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both buttons share this listener, so the switch tells them
                                    // apart and only BUTTON_POSITIVE acts.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery173775.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // Request code 2 is the file save permission request.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Permission already held, so the wallpaper is set at once with no dialog
                        // or request.
                        setAsWallpaper(position);
                    }
                }
                // Returns true even when wallpaper is disabled, so the event is treated as handled
                // either way.
                return true;

            case 2:
                return true;

            case 3: { // share
                if (shareEnabled) {
                    // getShareIntent returns null when the photo has no asset path, in which case
                    // nothing starts.
                    Intent shareIntent = getShareIntent(position);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                // Share is reported as handled even when disabled or when no intent could be
                // built.
                return true;
            }
        }

        // Any other group id is left to the superclass.
        return super.onContextItemSelected(item);
    }

    /**
     * Initial creation
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the views are set up, and paired with the unregister in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // The category is only looked up while it still holds its -1 default.
        if (categoryId == -1) {
            categoryId = AppIdResolver.getCategoryId(this);
        }

        initializeSection();

        recyclerView = findViewById(R.id.recycler);

        /* Category image view scaling */
        if (recyclerView != null) {
            // Cell size is one third of the shorter side, then adjusted so whole cells fill the
            // width; for 1000x1600, min(333,533)=333, 1000/333=3, and since 3 < 3.003 the count
            // becomes 4 with cells 250 wide.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            int items = display.getWidth() / columnWidth;

            // Rounds the column count up whenever the width does not divide evenly, so no partial
            // column is left; for 1080x1920 the division is exact, giving 3 columns of 360.
            if (items < ((double)display.getWidth() / columnWidth)) items++;
            // Recomputed from the final count so that items times columnWidth never exceeds the
            // display width.
            columnWidth = display.getWidth()/items;

            spanCount = items;

            // Tells RecyclerView that item changes never resize the list itself, which lets it
            // skip full relayouts.
            recyclerView.setHasFixedSize(true);

            // Setup the RecyclerView's layout
            switch (layoutType) {
                case 0: { // list
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                // layoutType starts at 1, so this grid branch is the one taken unless the field is
                // changed.
                case 1: { // grid
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as the click listener, so taps on cells arrive in
            // onItemClick.
            adapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing is added only for the grid, where cells sit side by side.
            if (layoutType == 1) {
                SpacingDecoration spacingDecoration = new SpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(spacingDecoration);
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(int index) {
        try {
            // The content activity is looked up by name; if the class is absent the exception is
            // swallowed and the tap does nothing.
            Class<?> activity = Class.forName("com.mivorio.dev623845.app855940.Gallery173775_Content");

            Intent intent = new Intent(this, activity);
            // CLEAR_TOP brings an existing content activity forward and removes any activities
            // above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content activity reads the tapped position from the "index_position" extra.
            intent.putExtra("index_position", index);
            Navigator.open(this, intent);
        }
        catch (ClassNotFoundException e) { }
    }

    /**
     * Unregister wallpaper change broadcast receiver
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy; it was registered in onCreate for this activity's
        // whole lifetime.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Handle menu selections
     */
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
        switch (requestCode) {
            // Matches the code 2 used both by the direct request and, through pendingRequestCode,
            // by the rationale dialog.
            case 2: { // file save permission request
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes with the position saved in onContextItemSelected before the request
                    // was made.
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default:
                // Request codes other than 2 belong to the superclass.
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

    /**
     * Builds a chooser intent that shares the selected photo through the asset provider.
     *
     * @return Chooser intent, or null if there is no photo to share.
     */
    private Intent getShareIntent(int photoIndex) {
        // Stays null when sharing is disabled or the photo has no path, and the caller checks for
        // that.
        Intent result = null;

        if (shareEnabled) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String photoUri = getPhotoPath(photoIndex);
            if (photoUri != "") {
                // The asset path from getPhotoPath is appended to a content URI, so the receiving
                // app reads the photo through that URI instead of a file path.
                Uri u = Uri.parse("content://com.mivorio.dev623845.app855940.provider.FileAssetProvider/" + photoUri);

                shareIntent.putExtra(Intent.EXTRA_STREAM, u);
                // A chooser lets the user pick the target app rather than using a default.
                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return result;
    }

    /**
     * Copy photo at given index to device 'Pictures/Weapon Wallpapers' directory.
     *
     * @param photoIndex Which photo to copy.
     * @param asWallpaper Whether the copy is named "wallpaper".
     * @return URI of the newly copied file.
     */
    private Uri copyPhotoToPictures(int photoIndex, boolean asWallpaper) {
        /* The photos are stored in the assets directory; their names come from arrays.xml. */
        String pictureResource = getPhotoPath(photoIndex);
        if (pictureResource != "") {

            String fileExtension = "";
            // The asset path is parsed as a Uri only to take its last path segment, the file name.
            Uri photoIndexUri = Uri.parse(pictureResource);
            if (photoIndexUri != null) {

                // Get the asset file name and its extension.
                String photoTitle = photoIndexUri.getLastPathSegment();
                // The extension keeps its dot, so a path ending in "photo.jpg" gives ".jpg".
                fileExtension = photoTitle.substring(photoTitle.lastIndexOf("."));

                // Wallpaper copies are renamed "wallpaper" but keep the asset's extension;
                // uniqueFileUri then numbers them as wallpaper1.jpg, wallpaper2.jpg and so on.
                if (asWallpaper) {
                    if (photoTitle != null && !"".equals(photoTitle)) {
                        photoTitle = "wallpaper";
                    } else {
                        photoTitle = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    // Ordinary copies keep the asset's own file name.
                    if (photoTitle == null || "".equals(photoTitle)) {
                        photoTitle = "image";
                        fileExtension = ".jpg";
                    }
                }

                File path = null;
                // From FROYO on, the public Pictures directory comes from the platform API; older
                // releases build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Weapon Wallpapers");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Weapon Wallpapers");
                }

                // Ensure directory exists, create it if needed.
                if (!path.exists()) {
                    path.mkdirs();
                }

                Uri copyTo = null;
                String s = path.getAbsolutePath();
                if (s != null) {
                    // Find a unique file Uri for this image.
                    s = uniqueFileUri(s, photoTitle, fileExtension);

                    if (s != null) {
                        copyTo = Uri.parse(s);
                        if (copyTo != null) {
                            // The target file is rebuilt from the URI's path, so the copy goes to
                            // the exact name that uniqueFileUri chose.
                            path = new File(copyTo.getPath());
                        } else {
                            path = null;
                        }
                    } else {
                        path = null;
                    }
                } else {
                    path = null;
                }

                if (path != null) {
                    try {
                        // openFd only works on assets stored uncompressed; otherwise it throws
                        // FileNotFoundException, an IOException, which reaches the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(pictureResource);
                        copyAsset(afd, path);

                        // Notify media scanner about the new file.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyTo);
                        // Asks the media scanner to index the new file so it shows in gallery
                        // apps.
                        sendBroadcast(intent);

                    } catch (IOException e) {
                        // The URI is still returned after a failed copy, but the partial file is
                        // deleted. setAsWallpaper checks that the file exists before it adds it to
                        // MediaStore.
                        e.printStackTrace();
                        path.delete();
                    }
                }

                return copyTo;
            }
        }
        // Reached only when the photo has no asset path.
        return null;
    }

    /**
     * Sets the photo at the given index as wallpaper, through a chooser where possible.
     */
    private void setAsWallpaper(int photoIndex) {
        // Guards direct callers such as onRequestPermissionsResult, not only the menu path.
        if (!wallpaperEnabled) return;

        // On releases before GINGERBREAD without a chooser the asset is streamed straight into
        // WallpaperManager and no file is copied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.usesChooser()) {
            // Set the asset directly as wallpaper.
            String pictureResource = getPhotoPath(photoIndex);
            if (pictureResource != "") {
                try {
                    // Set before the stream is applied so the receiver sees it when the change
                    // broadcast arrives.
                    wallpaperPending = true;
                    InputStream in = getResources().getAssets().open(pictureResource);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(in);
                    } finally {
                        // Closed in finally so the asset stream is released whether or not
                        // setStream throws.
                        in.close();
                    }
                } catch (IOException e) {
                    // Cleared on failure so a later wallpaper change made elsewhere does not show
                    // the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // copy picture asset and use as wallpaper.
            if (wallpaperEnabled) {
                String pictureResource = getPhotoPath(photoIndex);
                if (pictureResource != "") {
                    // wallpaperEnabled is true on this path, so the copy is named "wallpaper".
                    Uri copyUri = copyPhotoToPictures(photoIndex, wallpaperEnabled);
                    File sharedPhotoFile = new File(copyUri.getPath());

                    String filePath = sharedPhotoFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path, so an already indexed file is reused rather than inserted
                    // twice.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
                    Uri contentUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // The row id is appended to the images base URI; an id of 42 gives that
                        // URI with "/42" appended.
                        contentUri = Uri.withAppendedPath(baseUri, "" + id);
                    } else {
                        // Inserted only if the copy exists, since a failed copy deletes its
                        // partial file.
                        if (sharedPhotoFile.exists()) {
                            // add photo to media gallery.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        // Closed on both the found and not-found paths.
                        cursor.close();
                    }

                    if (contentUri != null) {
                        // ATTACH_DATA with an image type lets the user pick any app that can use
                        // the image, such as a wallpaper setter.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA, contentUri);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the chosen app access to the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // If no app can handle the chooser, a fallback dialog is preferred;
                            // otherwise the asset is streamed directly, as in the pre-GINGERBREAD
                            // branch.
                            if (WallpaperHelper.hasFallbackDialog()) {
                                WallpaperHelper.showFallbackDialog(this);
                            } else {
                                // No chooser available, set the asset directly.
                                try {
                                    // Same direct path as above: the flag is set before the change
                                    // and cleared if the stream fails.
                                    if (pictureResource != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream in = getResources().getAssets().open(pictureResource);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(in);
                                            } finally {
                                                in.close();
                                            }
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e) { }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries the bare name first, then appends 1, 2, 3 and so on; if wallpaper.jpg and
     * wallpaper1.jpg exist the result ends in wallpaper2.jpg. The result is never null.
     */
    static private String uniqueFileUri(String path, String filename, String fileExtension) {
        String result = null;

        // Find a unique file Uri for this image.
        String filenameWithExtension = filename + fileExtension;
        File testPath = new File(path, filenameWithExtension);
        int index = 0;
        while(testPath.exists()) {
            index += 1;
            filenameWithExtension = filename + index + fileExtension;
            testPath = new File(path, filenameWithExtension);
        }

        // The path to the new file.
        result = "file://" + path + File.separator + filenameWithExtension;

        return result;
    }

    /** File copy helper methods. **/

    static private void copyAsset(AssetFileDescriptor assetfd, File copyTo) throws IOException {
        // Copies in 8192-byte chunks; the streams are closed in finally and any IOException is
        // logged and rethrown.
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetfd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(copyTo));

            int read;
            // read returns -1 only at the end of the asset; a short read writes just the bytes it
            // got.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so copyPhotoToPictures can delete the partial file.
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
     * Returns the photo asset path given the photo index position.
     */
    private String getPhotoPath(int photoIndex) {
        // Reads the photo_files array, while the adapter reads photo_index_files, so both arrays
        // must list photos in the same order for a grid position to name the right photo.
        String photoUri = "";

        String[] photos = getResources().getStringArray(R.array.Gallery173775_photo_files);
        if (photos[photoIndex] != "") {
            StringBuilder stringBuilder = new StringBuilder();
            // The folder prefix matches the one PhotoAdapter uses for thumbnails.
            stringBuilder.append("Gallery173775/gallery_855940_623845_173775/");
            stringBuilder.append(photos[photoIndex]);
            photoUri = stringBuilder.toString();
        }

        return photoUri;
    }





    /**
     * Set in onContextItemSelected and read in onRequestPermissionsResult.
     */
    private int pendingPosition;

    /**
     * Static nested class, so it reaches the outer activity only through the listener it is given
     * and the outer static flags.
     */
    static public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        /**
         * Thumbnails come from a single loader instance shared through getInstance.
         */
        private ThumbnailLoader imageLoader = null;

        int photoArrayId = R.array.Gallery173775_photo_index_files;

        /**
         * Photo index file names.
         */
        String[] photoFiles;

        Resources resources;

        /**
         * Width and height of index items.
         */
        private int columnWidth = 0;

        private ItemClickListener listener;

        public PhotoAdapter(Context context, int cellSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ThumbnailLoader.getInstance(context);
            resources = context.getResources();
            // The file list is read once in the constructor, so the item count stays fixed for
            // this adapter's lifetime.
            photoFiles = resources.getStringArray(photoArrayId);
            columnWidth = cellSize;
            listener = clickListener;
        }

        @Override
        public int getItemCount() {
            // One cell per entry in the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only ever creates ThumbnailHolder, so this cast holds for every
            // holder bound here.
            final ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Gallery173775/gallery_855940_623845_173775/");
                stringBuilder.append(photoFiles[position]);
                final String fileUri = stringBuilder.toString();

                /* Tag the image view with the asset path while the thumbnail loads; the tag is
cleared when a cached thumbnail is shown right away.
                 */
                ThumbnailTask thumbnailTask = new ThumbnailTask(thumbHolder.thumbnail, fileUri);
                // The tag is set before getThumbnail so it is in place whether the loader answers
                // from cache now or later through thumbnailTask.
                thumbHolder.thumbnail.setTag(fileUri);
                BitmapDrawable drawable = imageLoader.getThumbnail(fileUri, thumbnailTask);
                // A non-null result is a thumbnail available right away, shown directly without
                // waiting for the task.
                if (drawable != null) {
                    thumbHolder.thumbnail.setImageDrawable(drawable);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the cell size and the click listener given to the adapter.
            return new ThumbnailHolder(view, columnWidth, listener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener listener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int columnWidth, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // A context menu is attached only when at least one action is enabled, so no empty
                // menu appears.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square of columnWidth on each side, matching the grid
                    // cell size from onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) during layout changes; it is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id, and onContextItemSelected reads it
                // back; NO_POSITION is handed to the superclass there.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Group ids 1 and 3 must match the cases in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
