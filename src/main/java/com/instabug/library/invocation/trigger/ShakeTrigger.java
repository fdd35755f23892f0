/*
 * Turns shakes reported by ShakeDetector into invocation requests on the listener. start and stop
 * switch detection on and off, and setShakeThreshold hands its value straight to the detector.
 */
package com.instabug.library.invocation.trigger;

import android.content.Context;

import com.instabug.library.invocation.InvocationListener;
import com.instabug.library.util.InstabugSDKLogger;
import com.instabug.library.util.ShakeDetector;

public class ShakeTrigger implements InvocationTrigger<Void>, ShakeDetector.OnShakeListener {

    private ShakeDetector shakeDetector;
    private InvocationListener callback;

    public ShakeTrigger(Context context, InvocationListener callback) {
        this.callback = callback;
        // The detector is created once with this class as its listener, so start and stop reuse
        // the same instance.
        shakeDetector = new ShakeDetector(context, this);
    }

    @Override
    public void start() {
        shakeDetector.start();
    }

    @Override
    public void stop() {
        shakeDetector.stop();
    }

    @Override
    public void onShakeDetected() {
        InstabugSDKLogger.d(this, "Shake detected, invoking SDK");
        callback.onInvocationRequested();
    }

    public void setShakeThreshold(int threshold) {
        shakeDetector.setThreshold(threshold);
    }

}
