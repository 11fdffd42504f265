/*
 * Stand-in for the ad service, which is not part of this app: every call shows no ad.
 */
package com.mivorio.dev623845.app855940;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void addAdView(Activity activity, LinearLayout adLayout) {
    }

    public static void onActivityCreated() {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }
}
