/*
 * Checks, under Robolectric, the content provider that serves the app's bundled assets by URI, and
 * also the decode format of the Glide instance. A query gives one row with name, size, MIME type
 * and data. Opening a URI gives the same bytes as reading the asset directly, and a missing asset
 * throws FileNotFoundException. Insert, update and delete report that nothing changed. Expected
 * bytes come from WallpaperTest.asset, which reads the same IndexTest.ASSETS path that PHOTO
 * names.
 */
package com.mivorio.dev623845.app855940;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    /**
     * Every URI here lies under this authority, and the path after it is looked up as an asset
     * path.
     */
    private static final String BASE = "content://com.mivorio.dev623845.app855940.provider.FileAssetProvider/";
    /**
     * The same path that WallpaperTest.asset("photo_1.jpg") opens, so the expected size and bytes
     * come from the same asset.
     */
    private static final Uri PHOTO = Uri.parse(BASE + IndexTest.ASSETS + "photo_1.jpg");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void queryGivesNameSizeTypeAndData() throws Exception {
        try (Cursor cursor = resolver.query(PHOTO, null, null, null, null)) {
            // A null projection still gives exactly one row for a single asset.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(WallpaperTest.asset("photo_1.jpg").length,
                    cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // The data column holds only the file name, not a path.
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
    }

    @Test
    public void openGivesTheAssetBytes() throws Exception {
        // getType must agree with the MIME_TYPE column from the query.
        assertEquals("image/jpeg", resolver.getType(PHOTO));
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(PHOTO, "r");
                InputStream in = fd.createInputStream()) {
            // The expected length is the descriptor's own length, not the end of the stream.
            assertArrayEquals(WallpaperTest.asset("photo_1.jpg"), readAll(in, fd.getLength()));
        }
        try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(PHOTO, "image/*", null);
                InputStream in = fd.createInputStream()) {
            assertArrayEquals(WallpaperTest.asset("photo_1.jpg"), readAll(in, fd.getLength()));
        }
    }

    /** The descriptor's own length of bytes: an asset descriptor may share its file with others. */
    private static byte[] readAll(InputStream in, long length) throws Exception {
        byte[] bytes = new byte[(int) length];
        int read = 0;
        // A single read may return fewer bytes than asked for, so the loop continues from the
        // offset until length bytes are gathered.
        while (read < length) {
            read += in.read(bytes, read, bytes.length - read);
        }
        return bytes;
    }

    @Test
    public void missingAssetThrowsWithTheUnableToOpenMessage() throws Exception {
        // There is no IndexTest.ASSETS prefix here, so no asset path matches.
        Uri missing = Uri.parse(BASE + "nothing.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    @Test
    public void insertUpdateAndDeleteChangeNothing() throws Exception {
        ContentValues values = new ContentValues();
        values.put(OpenableColumns.DISPLAY_NAME, "other.jpg");

        // The provider accepts no writes: insert gives null, and update and delete report 0 rows.
        assertNull(resolver.insert(PHOTO, values));
        assertEquals(0, resolver.update(PHOTO, values, null, null));
        assertEquals(0, resolver.delete(PHOTO, null, null));
        // Running the query test again proves the row still reads photo_1.jpg, not the other.jpg
        // that was offered.
        queryGivesNameSizeTypeAndData();
    }

    @Test
    public void glideAppliesTheModuleTheManifestNames() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());

        // decodeFormat is a private field of Glide, so it is read by reflection, and this line
        // fails if Glide renames it.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(glide));
    }
}
