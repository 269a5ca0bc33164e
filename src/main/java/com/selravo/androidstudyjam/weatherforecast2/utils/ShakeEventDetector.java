/*
 * Turns accelerometer readings into numbered shake reports. Each reading is reduced to its total
 * force in g. A reading over the threshold then passes a time filter, kept in shakeTimestamp and
 * shakeCount, before the listener gets the running count.
 */
package com.selravo.androidstudyjam.weatherforecast2.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports shakes: an acceleration over SHAKE_THRESHOLD_GRAVITY g.
 * Readings closer than SHAKE_SLOP_TIME_MS count as one shake, and the count starts again after
 * SHAKE_COUNT_RESET_TIME_MS without one.
 */
public class ShakeEventDetector implements SensorEventListener {

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    private static final int SHAKE_SLOP_TIME_MS = 500;
    private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

    private OnShakeListener listener;
    private long shakeTimestamp;
    private int shakeCount;

    public interface OnShakeListener {
        void onShake(int count);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With no listener, readings are dropped and the shake state stays as it is.
        if (listener == null) return;

        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // близко к 1, когда телефон неподвижен
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = event.timestamp / 1000000; // наносекунды -> миллисекунды
            // For example, with the last shake at 2000 ms, a strong reading at 2300 is ignored,
            // one at 2600 counts as the next shake, and one at 5001 or later starts the count
            // again at 1. Because shakeTimestamp starts at 0, readings in the clock's first 500 ms
            // are ignored.
            if (shakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                return;
            }
            if (shakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) {
                shakeCount = 0;
            }
            shakeTimestamp = now;
            shakeCount++;
            listener.onShake(shakeCount);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
