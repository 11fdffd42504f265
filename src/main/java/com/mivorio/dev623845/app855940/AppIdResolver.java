/*
 * Carries the category id from a tapped dashboard cell to the section it opens, and answers the
 * dashboard's rate item. MivorioRecyclerActivity writes the extra, and getCategoryId reads it
 * back.
 */
package com.mivorio.dev623845.app855940;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

/**
 * Reads the category id the dashboard passes to a section, and handles the dashboard's menu.
 */
public final class AppIdResolver {

    /**
     * Intent extra under which the dashboard passes its cell's position.
     */
    static final String EXTRA_CATEGORY_ID = "category_id";

    /**
     * The category id in the activity's intent, 0 when absent.
     */
    public static int getCategoryId(Context context) {
        // The context must be an Activity or the cast throws; a missing extra gives 0, the same id
        // as the first cell.
        return ((Activity) context).getIntent().getIntExtra(EXTRA_CATEGORY_ID, 0);
    }

    /**
     * Handles the items of R.menu.dashboard_options_menu; true when it consumed the item.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.rate) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
            return true;
        }
        return false;
    }
}
