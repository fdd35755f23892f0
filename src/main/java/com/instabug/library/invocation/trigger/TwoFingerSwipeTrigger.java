/*
 * Requests an invocation when a leftward fling is made while two fingers were moving. start builds
 * a fresh detector; the caller then passes touch events to handleTouch, which drops one-finger
 * moves, records multi-finger moves in twoFingersDown and forwards the rest to the detector.
 * SwipeLeftListener checks the direction and the flag. stop nulls the detector, so handleTouch
 * must only be called between start and stop.
 */
package com.instabug.library.invocation.trigger;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.instabug.library.invocation.InvocationListener;
import com.instabug.library.util.InstabugSDKLogger;

public class TwoFingerSwipeTrigger implements InvocationTrigger<MotionEvent> {

    /** Simple left swipe gesture detector */
    private GestureDetectorCompat gestureDetector;
    private SwipeLeftListener gestureListener;

    private Context context;
    private boolean twoFingersDown;
    private InvocationListener callback;

    public TwoFingerSwipeTrigger(Context context, InvocationListener callback) {
        this.twoFingersDown = false;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void start() {
        gestureListener = new SwipeLeftListener();
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    public void handleTouch(MotionEvent ev) {
        // The mask strips the pointer-index bits, so ACTION_POINTER_UP matches whichever finger
        // lifts.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // single-finger moves are not passed on to the detector
                if (ev.getPointerCount() >= 2) {
                    // nice, two fingers
                    twoFingersDown = true;
                } else {
                    return;
                }
                break;
            // These actions fall through without changes and are forwarded to the detector as
            // usual.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
        }

        // pass along the touch event to continue with the swipe detection
        gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void stop() {
        gestureListener = null;
        gestureDetector = null;
    }

    private boolean isLeftSwipe(MotionEvent e1, MotionEvent e2) {
        // Leftward means e2 is left of e1 by at least the vertical distance. For example, x 500 to
        // 300 and y 100 to 250 gives 200 >= 150, which is true.
        return e1 != null && e2 != null && e1.getX() > e2.getX() && e1.getX() - e2.getX() >= Math.abs(e1.getY() - e2.getY());
    }

    class SwipeLeftListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // analyze only swipes made while two fingers were moving
            if (isLeftSwipe(e1, e2) && twoFingersDown) {
                InstabugSDKLogger.d(this, "Two fingers swiped left, invoking SDK");
                callback.onInvocationRequested();
            }
            // reset this
            twoFingersDown = false;
            // The flag is reset after every fling, matched or not, so the next swipe needs a fresh
            // two-finger move; false is returned in both cases.
            return false;
        }
    }
}
