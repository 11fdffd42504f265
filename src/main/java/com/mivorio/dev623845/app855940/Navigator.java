/*
 * Gives screens one place to start another activity; the intent passes unchanged to startActivity.
 */
package com.mivorio.dev623845.app855940;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {

    public static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
