/*
 * Broadcast receiver that reads a video encoding result from an intent's extras. It passes the
 * video URI and the success flag to the listener given at construction.
 */
package com.instabug.library.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EncodingResultReceiver extends BroadcastReceiver {

    public interface Listener {
        void onEncodingResult(String videoUri, boolean status);
    }

    private Listener listener;

    public EncodingResultReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String videoUri = intent.getExtras().getString("video.uri");
        // If the status extra is missing, the result counts as a failure (false).
        boolean status = intent.getExtras().getBoolean("encoding.status", false);
        // With no listener set, the result is silently dropped.
        if (listener != null) {
            listener.onEncodingResult(videoUri, status);
        }
    }
}
