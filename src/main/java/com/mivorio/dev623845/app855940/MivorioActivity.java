/*
 * Shared base of the screens: subclasses answer the abstract hooks, and initializeSection reads
 * them to set theme, layout, title, up arrow and ads. onOptionsItemSelected handles the up arrow
 * that this enables by finishing the screen. AdHelper decides from an ad-type string whether ads
 * show.
 */
package com.mivorio.dev623845.app855940;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. A subclass names its layout, title, navigation and ads, and calls
 * initializeSection() from onCreate to apply them.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    public abstract String[] getActivityClassNames();

    protected abstract String getIndexTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdRequired();

    protected abstract void setContentLayout();

    protected abstract boolean isNavigationEnabled();

    /**
     * Base hook for ads; subclasses that show ads load them after calling it.
     */
    public void loadAds() {
    }

    /**
     * The theme the manifest gives this activity, or the application's when it gives none.
     */
    protected int getActivityTheme() {
        try {
            // getThemeResource already gives the application theme when the activity declares
            // none; the catch only covers a component the package manager cannot find.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return getApplicationInfo().theme;
        }
    }

    /**
     * Theme, layout, title, up arrow and ads, in that order: the theme must be set before the
     * layout is.
     */
    protected void initializeSection() {
        setTheme(getActivityTheme());
        setContentLayout();
        setTitle(getActivityTitle());

        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when the theme has none, so the up arrow is set only when there
        // is a bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isNavigationEnabled());
        }

        if (isAdRequired()) {
            loadAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow returns to the screen that opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class AdHelper {
        /**
         * Ads show unless the section's ad type is "none".
         */
        public static boolean shouldShowAds(Context context, String adType) {
            // A null type is not "none", so it also gives true, as "banner" does in the tests.
            return !"none".equals(adType);
        }
    }
}
