package com.instabug.library.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards a result broadcast to a single listener, which may be null.
 */
public class d extends BroadcastReceiver {

    public interface a {
        void a(String videoUri, boolean status);
    }

    private a a;

    public d(a listener) {
        this.a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The uri is null when the extra is absent. The status defaults to false when its extra is
        // missing.
        String videoUri = intent.getExtras().getString("video.uri");
        boolean status = intent.getExtras().getBoolean("encoding.status", false);
        // With no listener set, the broadcast is dropped silently.
        if (a != null) {
            a.a(videoUri, status);
        }
    }
}
