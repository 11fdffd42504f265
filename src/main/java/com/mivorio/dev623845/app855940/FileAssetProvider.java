/*
 * Read-only content provider that serves files packaged in the app's assets, mapping a URI's path,
 * minus its leading slash, to an asset path. query describes the file in a single cursor row,
 * while openAssetFile and openTypedAssetFile return descriptors straight from the AssetManager
 * captured in onCreate. Every file is reported as image/jpeg, and insert, delete and update change
 * nothing.
 */
package com.mivorio.dev623845.app855940;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Same MIME type for every URI, whatever the asset really holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // For a path /images/photo.jpg this gives images/photo.jpg, while getLastPathSegment below
        // gives photo.jpg for the display name and data columns.
        String filePath = uri.getPath().substring(1);
        long fileLength = 0;

        // A failed open is swallowed and leaves fileLength at 0, so query still returns a row
        // instead of throwing.
        try {
            if (filePath != null) {
                AssetFileDescriptor fd = assetManager.openFd(filePath);
                if (fd != null) {
                    fileLength = fd.getLength();
                    fd.close();
                }
            }
        } catch (IOException ex) { }

        String[] columns;
        // The SIZE column is left out when the length is unknown or zero, and the value row below
        // must follow the same branch so that columns and values line up.
        if (fileLength == 0) {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        } else {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        }

        MatrixCursor cursor = new MatrixCursor(columns);

        Object[] values;
        if (fileLength == 0) {
            values = new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        } else {
            values = new Object[]{
                    uri.getLastPathSegment(),
                    fileLength,
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        }
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns no descriptor; file access is served by the two asset-file methods below.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String filePath = uri.getPath().substring(1);
        try {
            if (filePath != null) {
                return assetManager.openFd(filePath);
            }
        } catch (IOException ex) {
            // Any open failure, such as a missing asset, is reported as FileNotFoundException, the
            // type these methods declare, with a message built from the URI.
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        throw new FileNotFoundException(buildOpenErrorMessage(uri));

    }

    /**
     * Ignores mimeTypeFilter and opts and opens the asset exactly as openAssetFile does.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
            Bundle opts) throws FileNotFoundException {
        String filePath = uri.getPath().substring(1);
        try {
            if (filePath != null) {
                return assetManager.openFd(filePath);
            }
        } catch (IOException ex) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    /**
     * Formats the URI into the unable_to_open_file string resource, loaded through the application
     * instance rather than the provider's own context.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
