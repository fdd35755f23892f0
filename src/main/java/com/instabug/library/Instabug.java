package com.instabug.library;

import android.app.Application;

import com.instabug.library.tracking.ActivityTracker;

/**
 * The library's start: the host hands in its Application and the colour of the controls once,
 * before starting any trigger.
 */
public class Instabug {

    /**
     * Null until start runs.
     */
    private static Application application;
    /**
     * 0 until start runs.
     */
    private static int primaryColor;

    /**
     * Each call registers the tracker again on the Application it is given.
     */
    public static void start(Application app, int color) {
        application = app;
        primaryColor = color;
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }

    public static Application getApplication() {
        return application;
    }

    public static int getPrimaryColor() {
        return primaryColor;
    }
}
