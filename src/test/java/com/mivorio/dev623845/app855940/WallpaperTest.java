/*
 * Tests the set-as-wallpaper flow from both a long press on an index cell and the pager's options
 * menu. With write permission, the photo is copied under Pictures/Weapon Wallpapers. A media-scan
 * broadcast and a MediaStore insert record the copy, and a chooser wrapping ATTACH_DATA is
 * started. Without the permission, it is first requested, after a rationale dialog when the
 * platform asks for one. When no app takes the chooser, KeptWallpaper stands in for
 * WallpaperManager. Cell n maps to photo_(n+1): cell 2 gives photo_3.jpg and cell 1 gives
 * photo_2.jpg.
 */
package com.mivorio.dev623845.app855940;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The expected location of a saved copy, in the subfolder of the public Pictures directory.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Weapon Wallpapers/" + name);
    }

    /**
     * Reads the expected bytes straight from assets. ProvidersTest also uses this.
     */
    static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(IndexTest.ASSETS + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void indexLongPressCopiesThePhotoAndStartsTheSetAsChooser() throws Exception {
        // The permission is granted before the screen opens, so the long press copies at once
        // instead of requesting it.
        shadowOf(app).grantPermissions(WRITE);
        Gallery173775 index = Screens.openIndex().get();

        // longPress gives the dialog for cell 2, and item 0 is the set-as-wallpaper choice.
        shadowOf(IndexTest.longPress(index, 2)).clickOnItem(0);

        File copy = saved("wallpaper.jpg");
        assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(copy.toPath()));
        // The first broadcast sent by the app must be the scan of the new copy.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        // The first insert into the content resolver records the copy's absolute path in the DATA
        // column.
        assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach URI is EXTERNAL_CONTENT_URI plus one last segment, so only the part before
        // the last '/' is compared, for example …/images/media/5 gives …/images/media.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                attach.getData().toString().substring(0, attach.getData().toString().lastIndexOf('/')));

        // A second copy does not overwrite wallpaper.jpg: it goes to wallpaper1.jpg.
        shadowOf(IndexTest.longPress(index, 2)).clickOnItem(0);
        assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutPermissionItIsRequestedAndTheGrantSetsThatPhoto() throws Exception {
        // No grant here, so the long press must request the permission.
        Gallery173775 index = Screens.openIndex().get();

        shadowOf(IndexTest.longPress(index, 1)).clickOnItem(0);

        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        // Nothing is written before the grant.
        assertFalse(saved("wallpaper.jpg").exists());

        // The result callback is called by hand and changes no permission state, so the shadow is
        // granted as well.
        shadowOf(app).grantPermissions(WRITE);
        index.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The grant sets photo_2, from cell 1, so the photo chosen before the request is kept.
        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
    }

    @Test
    public void rationaleDialogOkRequestsThePermission() throws Exception {
        Gallery173775_Content pager = Screens.openPager(0).get();
        // With the rationale flag set, the app shows its explanation dialog before requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);

        Screens.selectOption(pager, R.id.set_as_wallpaper);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(pager.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No request is made until the dialog's OK is pressed.
        assertNull(shadowOf(pager).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through a handler message, so the looper must run
        // before the request is recorded.
        Screens.idle();
        assertArrayEquals(new String[] {WRITE}, shadowOf(pager).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Keeps what is set as wallpaper: Robolectric 4.18.1's own WallpaperManager shadow names a
     * class that SDK 35 lacks, so WallpaperManager cannot load with it.
     */
    @Implements(WallpaperManager.class)
    public static class KeptWallpaper {
        /**
         * Static, so it outlives one test; the test below resets it first.
         */
        static byte[] bytes;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCrop, boolean allowBackup, int which) throws Exception {
            bytes = data.readAllBytes();
            // A nonzero result, which the real method uses as the wallpaper's id.
            return 1;
        }
    }

    @Test
    @Config(shadows = KeptWallpaper.class)
    public void pagerSetsTheWallpaperDirectlyWhenNoAppTakesTheChooser() throws Exception {
        KeptWallpaper.bytes = null;
        shadowOf(app).grantPermissions(WRITE);
        Gallery173775_Content pager = Screens.openPager(1).get();
        // With this on, starting an intent that no activity resolves throws, so the chooser fails
        // and the pager falls back to WallpaperManager.
        shadowOf(app).checkActivities(true);

        Screens.selectOption(pager, R.id.set_as_wallpaper);

        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        assertArrayEquals(asset("photo_2.jpg"), KeptWallpaper.bytes);
        // The shadow sends no change broadcast, so the test sends one by hand. Idling delivers it,
        // and the toast follows.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
