/*
 * Tracks the one activity in the foreground through lifecycle callbacks, once registered on an
 * Application; one shared instance serves the callbacks and every reader.
 */
package com.instabug.library.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows the host's resumed activity; registered on the host Application by Instabug.start.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();
    /**
     * A strong reference, held from the activity's resume until its own pause.
     */
    private Activity currentActivity;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** The activity now resumed, or null when none is. */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the one recorded, so a late pause from an older
        // activity leaves a newer resumed one in place.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
