/*
 * Keeps the running Application in a static field so that code without a Context can reach it.
 */
package com.mivorio.dev623845.app855940;

import android.app.Application;

/**
 * The app's Application. getInstance() gives the running instance, for code that has no Context of its own.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
