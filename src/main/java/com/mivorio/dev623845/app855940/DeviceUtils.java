/*
 * Reads the current configuration and display metrics: a coarse screen-size class and the width in
 * pixels.
 */
package com.mivorio.dev623845.app855940;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtils {

    /**
     * True when the screen layout size is large or bigger.
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size class is a small ordered number, so xlarge passes and normal or undefined
        // fails.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The display width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
