package com.instabug.library.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer between start() and stop() and reports a shake when the
 * acceleration's magnitude (m/s², gravity included) passes the threshold. Readings within
 * half a second of a reported shake belong to it and are not reported again.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void onShakeDetected();
    }

    /**
     * 500_000_000 ns is 0.5 s, the unit of SensorEvent.timestamp.
     */
    private static final long SHAKE_GAP_NS = 500_000_000L;

    private final SensorManager sensorManager;
    private final OnShakeListener listener;
    private int threshold = 25;
    /**
     * Starting one gap in the past lets the very first reading, at any timestamp of 0 or more,
     * count as a shake.
     */
    private long lastShake = -SHAKE_GAP_NS;

    public ShakeDetector(Context context, OnShakeListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    public void start() {
        // Calling start twice without stop registers this listener only once for that sensor.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        // Removes this listener from every sensor it was registered on.
        sensorManager.unregisterListener(this);
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // At rest the magnitude is about 9.8, gravity alone, so the default 25 needs a hard shake.
        // A reading exactly at the threshold does not count.
        if (Math.sqrt(x * x + y * y + z * z) > threshold && event.timestamp - lastShake >= SHAKE_GAP_NS) {
            lastShake = event.timestamp;
            listener.onShakeDetected();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
