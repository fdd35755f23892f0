/*
 * Checks that the receiver passes each broadcast's "video.uri" and "encoding.status" extras to its
 * listener, using false when the status extra is absent. The library is started first so that it
 * has an application to register on.
 */
package com.instabug.library.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;

import com.instabug.library.Instabug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EncodingResultReceiverTest {

    @Test
    public void broadcastUriAndStatusReachTheListenerStatusFalseWhenAbsent() {
        Instabug.start(RuntimeEnvironment.getApplication(), Color.BLUE);
        Application app = Instabug.getApplication();
        List<String> got = new ArrayList<>();
        app.registerReceiver(new EncodingResultReceiver((uri, status) -> got.add(uri + " " + status)), new IntentFilter("encoded"), Context.RECEIVER_NOT_EXPORTED);
        app.sendBroadcast(new Intent("encoded").putExtra("video.uri", "file:///v.mp4").putExtra("encoding.status", true));
        app.sendBroadcast(new Intent("encoded").putExtra("video.uri", "file:///w.mp4"));
        // sendBroadcast only queues the intents; they reach the receiver, in send order, when the
        // main looper idles here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("file:///v.mp4 true", "file:///w.mp4 false"), got);
    }
}
