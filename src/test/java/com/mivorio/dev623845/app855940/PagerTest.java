/*
 * Robolectric tests of the photo pager. They cover the opening page and its theme, the captions
 * item across live pages and after recreation, sharing through a file-provider copy, and the up
 * arrow finishing the screen. page() reads the adapter's record for a position and gives null once
 * that fragment is gone.
 */
package com.mivorio.dev623845.app855940;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    /** The view of the live page at the position, or null. */
    private static View page(Gallery173775_Content pager, int position) {
        Fragment fragment = pager.adapter.fragments.get(position).get();
        return fragment == null ? null : fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pagerOpensAtTheTappedPhotoWithTitleAndCaption() throws Exception {
        // Decoding inline means the opening page already has its photo when it is checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Gallery173775_Content pager = Screens.openPager(1).get();

        assertEquals(3, pager.adapter.getCount());
        // Opened at position 1, the pager shows the Green page with its caption visible.
        assertEquals(1, pager.viewPager.getCurrentItem());
        View page = page(pager, 1);
        assertEquals("Green", text(page, R.id.title));
        assertEquals("A green placeholder photo", text(page, R.id.caption));
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption).getVisibility());
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());

        // The manifest's unpinned theme is swapped for the pinned one: content below the bar.
        TypedArray theme = pager.obtainStyledAttributes(new int[] {R.attr.windowActionBarOverlay});
        // The default is true, so only a resolved false passes, which confirms the overlay is off.
        assertFalse(theme.getBoolean(0, true));

        // Selecting page 2 and idling builds that page, and its title must read Blue.
        pager.viewPager.setCurrentItem(2);
        Screens.idle();
        assertEquals("Blue", text(page(pager, 2), R.id.title));
    }

    @Test
    public void captionsItemTogglesLivePagesAndSurvivesRecreation() throws Exception {
        ActivityController<Gallery173775_Content> controller = Screens.openPager(1);

        Screens.selectOption(controller.get(), R.id.captions);
        // All three pages are live, so one toggle must reach every page, not only the current one.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, page(controller.get(), i).findViewById(R.id.caption).getVisibility());
        }

        // After recreation the current page must still have its caption hidden.
        controller.recreate();
        Screens.idle();
        Gallery173775_Content recreated = controller.get();
        assertEquals(View.INVISIBLE, page(recreated, 1).findViewById(R.id.caption).getVisibility());

        Screens.selectOption(recreated, R.id.captions);
        // A second toggle shows the caption again.
        assertEquals(View.VISIBLE, page(recreated, 1).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void shareSendsAFileProviderCopyWithAReadGrant() throws Exception {
        Gallery173775_Content pager = Screens.openPager(2).get();

        Screens.selectOption(pager, R.id.share);

        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent must carry a read grant so that the receiving app can open the content
        // URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev623845.app855940.provider", shared.getAuthority());
        try (InputStream in = pager.getContentResolver().openInputStream(shared)) {
            // The bytes read through the provider must equal the asset photo_3.jpg, the page at
            // position 2.
            assertArrayEquals(WallpaperTest.asset("photo_3.jpg"), in.readAllBytes());
        }

        // With nowhere to copy to, share starts nothing and the pager stays open.
        File files = pager.getFilesDir();
        // The copies are removed first, because a directory is deleted only when it is empty.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        files.delete();
        // A plain file now sits where the files directory was, so no copy can be written there.
        files.createNewFile();
        Screens.selectOption(pager, R.id.share);
        // No chooser is started when the copy cannot be made.
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void upArrowReturnsToTheIndex() throws Exception {
        Gallery173775_Content pager = Screens.openPager(0).get();
        ActionBar actionBar = pager.getSupportActionBar();
        // The pager enables the up arrow, and MivorioActivity finishes the screen when it is
        // clicked.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));

        assertTrue(pager.isFinishing());
    }
}
