/*
 * Robolectric tests of the dashboard screen. They cover its grid and cell, the share and rate menu
 * items, the intent a cell tap sends, the release of the adapter on destroy, the column count by
 * screen size, and that no screen asks for ads.
 */
package com.mivorio.dev623845.app855940;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** A dashboard that asks for the action bar to be hidden. */
    public static class HidingDashboard extends MainDashboardActivity {
        @Override
        protected boolean shouldHideActionBar() {
            return true;
        }
    }

    @Test
    public void launcherShowsDashboardWithSectionCell() throws Exception {
        MainDashboardActivity dashboard = (MainDashboardActivity) Screens.launch().get();

        RecyclerView recycler = Screens.recycler(dashboard);
        // The default configuration gives two columns and the single cell labelled Photos, with
        // the action bar showing.
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        assertEquals(2, ((ColumnGridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(1, recycler.getChildCount());
        assertEquals("Photos", ((TextView) recycler.getChildAt(0)).getText().toString());
        assertTrue(dashboard.getSupportActionBar().isShowing());

        // setup drives the subclass through create, start and resume; overriding only
        // shouldHideActionBar is enough to hide the bar.
        HidingDashboard hiding = Robolectric.buildActivity(HidingDashboard.class).setup().get();
        assertFalse(hiding.getSupportActionBar().isShowing());
    }

    @Test
    public void shareStartsAppShareChooser() throws Exception {
        Activity dashboard = Screens.launch().get();

        assertTrue(Screens.selectOption(dashboard, R.id.share));

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The message argument prints the actual text if either end differs.
        assertTrue(text, text.startsWith("Photo Gallery ") && text.endsWith("?id=" + dashboard.getPackageName()));
    }

    @Test
    public void rateOpensStorePage() throws Exception {
        Activity dashboard = Screens.launch().get();

        assertTrue(Screens.selectOption(dashboard, R.id.rate));

        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the package name, so it must match the test package
        // exactly.
        assertEquals(Uri.parse("market://details?id=com.mivorio.dev623845.app855940"), store.getData());
    }

    @Test
    public void cellTapOpensSectionWithCategoryId() throws Exception {
        Activity dashboard = Screens.launch().get();
        Screens.recycler(dashboard).getChildAt(0).performClick();

        // Peeked, not taken, so the intent stays queued for Screens.follow. Overwriting its extra
        // with 7 proves that the index reads the id from the intent rather than falling back to a
        // default.
        Intent next = shadowOf(dashboard).peekNextStartedActivity();
        assertEquals(0, next.getIntExtra(AppIdResolver.EXTRA_CATEGORY_ID, -1));
        next.putExtra(AppIdResolver.EXTRA_CATEGORY_ID, 7);
        Gallery173775 index = Screens.follow(dashboard, Gallery173775.class).get();
        assertEquals(7, index.categoryId);
    }

    @Test
    public void destroyDropsRecyclerAdapter() throws Exception {
        ActivityController<? extends Activity> controller = Screens.launch();
        RecyclerView recycler = Screens.recycler(controller.get());

        // Taking the activity through pause and stop to destroy must leave the recycler with no
        // adapter.
        controller.pause().stop().destroy();

        assertNull(recycler.getAdapter());
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-xlarge-mdpi")
    public void largeScreenRaisesColumnsByTheCellWidthRule() {
        // An xlarge screen 1800 px wide at mdpi gives three columns from a base of two; the
        // normal-size test below keeps two at the same width.
        assertEquals(3, spanCountAtWidth(1800));
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-normal-mdpi")
    public void otherScreensKeepTheBaseColumns() {
        assertEquals(2, spanCountAtWidth(1800));
    }

    /** The span count a base-2 manager settles on for a recycler of the given width. */
    private static int spanCountAtWidth(int width) {
        RecyclerView recycler = new DetachingRecyclerView(RuntimeEnvironment.getApplication());
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(recycler.getContext(), 2);
        recycler.setLayoutManager(manager);
        // The recycler is sized before the manager is attached, so the width is known when the
        // count is worked out.
        recycler.layout(0, 0, width, 100);
        manager.onAttachedToWindow(recycler);
        // Attached again, the count is worked out from the base once more, not from the last result.
        manager.onAttachedToWindow(recycler);
        return manager.getSpanCount();
    }

    @Test
    public void adsAreRequiredUnlessTheTypeIsNone() throws Exception {
        // Any type other than none, here banner, means ads.
        assertTrue(MivorioActivity.AdHelper.shouldShowAds(RuntimeEnvironment.getApplication(), "banner"));

        Gallery173775_Content pager = Screens.openPager(0).get();
        for (MivorioActivity screen : new MivorioActivity[] {
                (MivorioActivity) Screens.launch().get(), Screens.openIndex().get(), pager }) {
            // For the dashboard, the index and the pager alike, no ads are required and the
            // contentAdLayout container stays empty, so each layout must have one.
            assertFalse(screen.isAdRequired());
            assertEquals(0, ((android.widget.LinearLayout) screen.findViewById(R.id.contentAdLayout)).getChildCount());
        }
    }
}
