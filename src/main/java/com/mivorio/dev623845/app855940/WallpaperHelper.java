/*
 * Gives fixed answers about how a wallpaper is set, and a plain alert for when no app can take the
 * photo.
 */
package com.mivorio.dev623845.app855940;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * How the screens set a wallpaper: through the "Set as" chooser, and, when no app takes it,
 * directly through WallpaperManager rather than with the fallback dialog.
 */
public final class WallpaperHelper {

    public static boolean usesChooser() {
        return true;
    }

    public static boolean hasFallbackDialog() {
        return false;
    }

    /**
     * Says that no app can set the photo.
     */
    public static void showFallbackDialog(Activity activity) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.no_wallpaper_app)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }
}
