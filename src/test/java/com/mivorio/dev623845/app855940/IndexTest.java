/*
 * Robolectric tests of the photo index. They cover square decoded thumbnails, a late decode that
 * must not overwrite a reused view, a tap that opens the pager at the tapped position, and the
 * long-press menu whose Share item sends a provider URI. Every path is built from the ASSETS
 * folder.
 */
package com.mivorio.dev623845.app855940;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    static final String ASSETS = "Gallery173775/gallery_855940_623845_173775/";

    @Before
    public void decodeOnTheCallingThread() {
        // AsyncTask work runs on the calling thread, so thumbnails decode while the grid binds and
        // no background wait is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void indexShowsSquareThumbnailsOnceDecoded() throws Exception {
        Gallery173775 index = Screens.openIndex().get();
        RecyclerView recycler = Screens.recycler(index);

        assertEquals(3, recycler.getChildCount());
        int displayWidth = index.getWindowManager().getDefaultDisplay().getWidth();
        // Each thumbnail side is the display width split evenly by the columns: a 480 px display
        // with 3 columns gives 160, and integer division drops any remainder.
        int side = displayWidth / ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
        // This is 4 dp in pixels, truncated like SpacingDecoration's own conversion.
        int spacing = (int) (4 * index.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 3; i++) {
            View cell = recycler.getChildAt(i);
            ImageView thumbnail = cell.findViewById(R.id.thumbnail);
            assertEquals(side, thumbnail.getLayoutParams().width);
            assertEquals(side, thumbnail.getLayoutParams().height);
            assertEquals(spacing, recycler.getLayoutManager().getLeftDecorationWidth(cell));
            assertNotNull(thumbnail.getDrawable());
            // Cell i shows thumb_(i+1).jpg, so file numbers start at 1.
            assertNotNull(ThumbnailLoader.getInstance(index).cache.get(ASSETS + "thumb_" + (i + 1) + ".jpg"));
        }
    }

    @Test
    public void decodeFinishingAfterTheCellMovedOnLeavesTheNewerPhoto() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String stale = ASSETS + "photo_3.jpg";
        view.setTag(stale);
        // The task starts while the tag still names the stale photo; the tag then moves on before
        // Screens.idle lets the result arrive.
        new ThumbnailTask(view, stale).execute();
        view.setTag(ASSETS + "photo_1.jpg");

        Screens.idle();

        // The newer photo's tag keeps the stale image off the view, yet the decoded image is still
        // cached.
        assertNull(view.getDrawable());
        assertNotNull(ThumbnailLoader.getInstance(view.getContext()).cache.get(stale));
    }

    @Test
    public void tapOpensPagerAtThatPhoto() throws Exception {
        Gallery173775 index = Screens.openIndex().get();

        Screens.recycler(index).getChildAt(2).performClick();

        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery173775_Content.class.getName(), next.getComponent().getClassName());
        // The third cell sends index_position 2, the position itself rather than a file number.
        assertEquals(2, next.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareSendsTheAssetProviderUri() throws Exception {
        Gallery173775 index = Screens.openIndex().get();

        AlertDialog menu = longPress(index, 1);
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", items.getItem(0).toString());
        assertEquals("Share", items.getItem(1).toString());
        shadowOf(menu).clickOnItem(1);

        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Position 1 maps to photo_2.jpg, served under the FileAssetProvider authority.
        assertEquals(Uri.parse("content://com.mivorio.dev623845.app855940.provider.FileAssetProvider/"
                + ASSETS + "photo_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Long-presses the index cell and returns the context menu that shows. */
    static AlertDialog longPress(Gallery173775 index, int position) {
        // performLongClick must report the press as consumed; idling lets the dialog show before
        // it is fetched.
        assertTrue(Screens.recycler(index).getChildAt(position).performLongClick());
        Screens.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
