/*
 * Holds a platform check for wallpaper support and builds the chooser that shares the app as plain
 * text.
 */
package com.mivorio.dev623845.app855940;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Platform checks, and the intent that shares the app itself.
 */
public final class CompatCheck {

    /**
     * True where the platform has no WallpaperManager (before Eclair).
     */
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /**
     * A chooser that sends the app's name and its store link as text.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the app name, one space, then the store link ending in the package name; the
        // dashboard test checks both ends.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
