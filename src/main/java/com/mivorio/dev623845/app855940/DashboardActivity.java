/*
 * Base for dashboard screens: on creation it either hides the action bar when the subclass asks,
 * or finds this activity's position in getActivityClassNames(), then adds an ad view if the
 * subclass asks and reports creation to AdLoader. It also builds the options menu with an
 * always-visible share item and sends item taps to sharing, then to AppIdResolver, then to the
 * superclass.
 */
package com.mivorio.dev623845.app855940;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView logoImage;

    /**
     * Position of this activity in getActivityClassNames(); -1 means no match has been found yet.
     */
    int classIndex = -1;

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean showActionBar = true;

        if (shouldHideActionBar()) {
            showActionBar = false;
        }

        if (!showActionBar) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        if (showActionBar) {
            // Names are compared after adding the package name and a dot: if the list holds Home
            // then Gallery and this class is that package plus .Gallery, classIndex becomes 1;
            // with no match it stays -1.
            if (classIndex == -1) {
                String[] activityClassNames = getActivityClassNames();

                String className = getClass().getName();
                String packagedClassName = getPackageName() + ".";
                for (int i = 0, l = activityClassNames.length; i < l; i++) {
                    if (className.equals(packagedClassName + activityClassNames[i])) {
                        classIndex = i;
                        break;
                    }
                }
            }
        }

        if (shouldShowAd()) {
            AdLoader.addAdView(this, findViewById(R.id.contentAdLayout));
        }
        AdLoader.onActivityCreated();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after the inflated menu, with the share icon and forced into the action
        // bar.
        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }


        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Release the image's drawables
        if (logoImage != null) {
            logoImage.setImageDrawable(null);
            logoImage.setBackgroundDrawable(null);
            logoImage = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            startActivity(CompatCheck.createShareIntent(this));
            return true;
        }

        // Items other than share go to AppIdResolver first; the superclass handles them only if it
        // returns false.
        if (AppIdResolver.handleMenuItem(this, item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();
    protected abstract boolean shouldShowAd();
}
