/*
 * Launches the launcher activity through Screens.launch and prints its class, title, action-bar
 * visibility and each attached recycler cell's text. It asserts nothing, so it fails only by
 * throwing.
 */
package com.mivorio.dev623845.app855940;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric from its launcher and prints its first screen
 * (mvn -B test -Pstart). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Screens.launch().get();
        System.out.println("Started " + activity.getClass().getSimpleName() + ": \"" + activity.getTitle() + "\"");
        // The cast assumes the launcher is an AppCompatActivity.
        System.out.println("Action bar showing: " + ((AppCompatActivity) activity).getSupportActionBar().isShowing());
        RecyclerView cells = Screens.recycler(activity);
        for (int i = 0; i < cells.getChildCount(); i++) {
            // Each cell is assumed to be a TextView, otherwise ClassCastException is thrown.
            System.out.println("Cell " + i + ": " + ((TextView) cells.getChildAt(i)).getText());
        }
    }
}
