package com.alnodor.alnodor.Uitility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Utility {

    /**
     * The permission result comes back with 123; the constant is private, so a result handler must
     * match that number itself.
     */
    private static final int READ_EXTERNAL_STORAGE_REQUEST = 123;

    /**
     * True when reading a picked image is allowed; otherwise asks the user (context is the
     * activity) and returns false, so the caller tries again once it is granted.
     */
    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The cast throws ClassCastException when context is not an Activity, such as an
        // application context.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST);
        return false;
    }
}
