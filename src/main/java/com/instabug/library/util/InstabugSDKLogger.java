package com.instabug.library.util;

import android.util.Log;

public class InstabugSDKLogger {

    /** A debug line tagged with the caller's class. */
    public static void d(Object caller, String message) {
        // caller must not be null. The tag is its class name without the package.
        Log.d(caller.getClass().getSimpleName(), message);
    }
}
