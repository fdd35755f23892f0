package com.instabug.library.invocation.trigger;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.instabug.library.Instabug;
import com.instabug.library.R;
import com.instabug.library.invocation.InvocationListener;
import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.invocation.util.InstabugFloatingButtonEdge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class TriggersTest implements InvocationListener {
    private static final long SECOND = 1_000_000_000L;
    private int invoked, stopped;
    private Activity host;
    private SensorManager sensors;
    private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private FloatingButtonTrigger.FloatingButtonConfig config = InvocationManager.getInstance().getCurrentInvocationSettings().getFloatingButtonParams();

    @Override public void onInvocationRequested() { invoked++; }

    @Override public void onStopRecordingRequested() { stopped++; }

    @Before
    public void setUp() {
        Instabug.start(RuntimeEnvironment.getApplication(), Color.BLUE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        config.edge = InstabugFloatingButtonEdge.RIGHT;
    }

    @Test
    public void shakeInvokesWhileStartedNotAfterStop() {
        ShakeTrigger t = new ShakeTrigger(Instabug.getApplication(), this);
        t.start();
        accelerate(30, SECOND);
        assertEquals(1, invoked);
        t.stop();
        accelerate(30, 3 * SECOND);
        assertEquals(1, invoked);
    }

    @Test
    public void shakeBelowThresholdOrWithinTheSameShakeIsNotReported() {
        ShakeTrigger t = new ShakeTrigger(host, this);
        t.setShakeThreshold(20);
        t.start();
        accelerate(19, SECOND);
        accelerate(21, 2 * SECOND);
        accelerate(40, 2 * SECOND + SECOND / 4);
        assertEquals(1, invoked);
    }

    @Test
    public void twoFingerLeftFlingInvokes() {
        TwoFingerSwipeTrigger t = new TwoFingerSwipeTrigger(host, this);
        t.start();
        swipe(t, 2, -400);
        assertEquals(1, invoked);
    }

    @Test
    public void oneFingerOrRightFlingDoesNotInvoke() {
        TwoFingerSwipeTrigger t = new TwoFingerSwipeTrigger(host, this);
        t.start();
        swipe(t, 1, -400);
        swipe(t, 2, 400);
        assertEquals(0, invoked);
    }

    @Test
    public void floatingButtonShowsAtItsEdgeInvokesOnTapSnapsAfterDragAndGoes() throws Exception {
        FloatingButtonTrigger t = new FloatingButtonTrigger(this);
        t.start();
        View b = host.findViewById(R.id.instabug_floating_button);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) b.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.RIGHT, lp.gravity);
        assertEquals(-10, lp.rightMargin);
        b.dispatchTouchEvent(touch(ACTION_DOWN, 0, 100, 1));
        b.dispatchTouchEvent(touch(ACTION_UP, 50, 100, 1));
        assertEquals(1, invoked);
        int w = host.getResources().getDisplayMetrics().widthPixels;
        drag(b, -w * 3 / 4f);
        assertEquals(w - lp.width + 10, lp.rightMargin);
        assertEquals(1, invoked);
        t.stop();
        assertNull(host.findViewById(R.id.instabug_floating_button));
    }

    @Test
    public void leftButtonSnapsToTheNearerEdge() throws Exception {
        config.edge = InstabugFloatingButtonEdge.LEFT;
        new FloatingButtonTrigger(this).start();
        View b = host.findViewById(R.id.instabug_floating_button);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) b.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, lp.gravity);
        int w = host.getResources().getDisplayMetrics().widthPixels;
        drag(b, w / 4f);
        assertEquals(-10, lp.leftMargin);
        drag(b, w * 3 / 4f);
        assertEquals(w - lp.width + 10, lp.leftMargin);
    }

    @Test
    public void floatingBarTapRemovesItAndInvokes() {
        new FloatingBarTrigger(this).start();
        View b = host.findViewById(R.id.instabug_btn_floating_bar);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ((View) b.getParent()).getLayoutParams()).gravity);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN), b.getBackground().getColorFilter());
        b.performClick();
        assertNull(host.findViewById(R.id.instabug_btn_floating_bar));
        assertEquals(1, invoked);
    }

    @Test
    public void recordBarFirstTapInvokesAndShowsStopSecondStopsRecording() {
        new RecordTrigger(this).start();
        ImageButton b = host.findViewById(R.id.instabug_btn_floating_bar);
        assertEquals(R.drawable.instabug_ic_record_video, shadowOf(b.getDrawable()).getCreatedFromResId());
        b.performClick();
        assertEquals(1, invoked);
        assertEquals(R.drawable.instabug_ic_stop, shadowOf(b.getDrawable()).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), b.getBackground().getColorFilter());
        b.performClick();
        assertEquals(1, stopped);
        assertNull(host.findViewById(R.id.instabug_btn_floating_bar));
    }

    private void accelerate(float z, long time) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, z}).setTimestamp(time).build());
    }

    private static void swipe(TwoFingerSwipeTrigger t, int fingers, float dx) {
        t.handleTouch(touch(ACTION_DOWN, 0, 500, 1));
        t.handleTouch(touch(ACTION_MOVE, 20, 500 + dx / 2, fingers));
        t.handleTouch(touch(ACTION_MOVE, 40, 500 + dx, fingers));
        t.handleTouch(touch(ACTION_UP, 60, 500 + dx, 1));
    }

    /** A press held past a tap's 200 ms, then the snap animation run out. */
    private static void drag(View b, float dx) throws InterruptedException {
        b.dispatchTouchEvent(touch(ACTION_DOWN, 0, 500, 1));
        b.dispatchTouchEvent(touch(ACTION_MOVE, 300, 500 + dx, 1));
        Thread.sleep(250);
        b.dispatchTouchEvent(touch(ACTION_UP, 600, 500 + dx, 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent touch(int action, long time, float x, int fingers) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = x;
            c[i].y = 300 + 200 * i;
        }
        return MotionEvent.obtain(0, time, action, fingers, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
