/*
 * Fills the dashboard's hooks: its cells come from the dashboard_classes string array, both titles
 * are the app name, the action bar stays visible and the up arrow is off.
 */
package com.mivorio.dev623845.app855940;

/**
 * The launcher's dashboard: one cell per section, the action bar shown, no ad, no up navigation.
 */
public class MainDashboardActivity extends DashboardActivity {

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.dashboard_classes);
    }

    @Override
    protected String getIndexTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isAdRequired() {
        return shouldShowAd();
    }

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        // Passing "none" makes this always false, so isAdRequired is false and no ads load.
        return MivorioActivity.AdHelper.shouldShowAds(this, "none");
    }
}
