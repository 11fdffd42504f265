/*
 * Drives the app's screens in Robolectric as a user would reach them. launch builds the launcher
 * activity from the package manager's launch intent. follow takes the intent that the previous
 * activity started and builds an activity from it. openIndex and openPager chain these steps:
 * launcher, then a tap on cell 0 opens Gallery173775, then a tap on a cell there opens
 * Gallery173775_Content. Each step drains the main looper so that queued work is done before the
 * caller inspects views.
 */
package com.mivorio.dev623845.app855940;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the app's screens the way a user reaches them: from the launcher, then by taps.
 */
final class Screens {

    static void idle() {
        // Runs the tasks queued on the main looper, such as layout passes and posted handler
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the manifest names as launcher, started as the launcher starts it. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Gives null when the manifest names no launcher activity, and the next line then throws
        // NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Starts the activity that the last one started, which must be of the given type. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // Takes the next intent off the shadow's queue, so repeated calls return later starts. If
        // nothing was started, the result is null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle();
        return controller;
    }

    static ActivityController<Gallery173775> openIndex() throws ClassNotFoundException {
        Activity dashboard = launch().get();
        // Needs child 0 to be laid out, which the idle inside launch provides.
        recycler(dashboard).getChildAt(0).performClick();
        return follow(dashboard, Gallery173775.class);
    }

    static ActivityController<Gallery173775_Content> openPager(int position) throws ClassNotFoundException {
        Gallery173775 index = openIndex().get();
        // getChildAt counts attached child views, not adapter positions, so the two agree only
        // while the list is unscrolled.
        recycler(index).getChildAt(position).performClick();
        return follow(index, Gallery173775_Content.class);
    }

    static RecyclerView recycler(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    /** Picks an item of the options menu the activity built. */
    static boolean selectOption(Activity activity, int id) {
        // The menu is the one the activity built in its options-menu callback. The returned
        // boolean is whatever the activity's handler returns.
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(id);
        return activity.onOptionsItemSelected(item);
    }
}
