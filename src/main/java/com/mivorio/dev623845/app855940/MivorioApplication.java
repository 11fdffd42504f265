package com.mivorio.dev623845.app855940;

import android.app.Application;

/**
 * The app's Application. a() gives the running instance, for code that has no Context of its own.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication a() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
