/*
 * Keeps the latest accelerometer reading as a "x,y,z" string with two decimals through a lazily
 * created shared instance. init must run before registerListener, because both register and
 * unregister do nothing while sensorManager is null. On an oversea platform, init never obtains
 * the SensorManager, so no readings arrive. getSensorXYZValue returns null until the first
 * accelerometer event.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;

public class FNSensorManager {

    private String xyzValue;

    private static FNSensorManager instance;

    /**
     * Created on the first call and reused after that.
     */
    public static FNSensorManager getInstance() {
        if (instance == null) {
            instance = new FNSensorManager();
        }
        return instance;
    }

    public String getSensorXYZValue() {
        return xyzValue;
    }

    private SensorManager sensorManager;

    private SensorListener listener = new SensorListener();

    private final class SensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                int type = event.sensor.getType();
                if (type == Sensor.TYPE_ACCELEROMETER) {
                    float xa = event.values[0];
                    float ya = event.values[1];
                    float za = event.values[2];

                    // Each event overwrites the previous value, so only the newest reading is
                    // kept, and any exception is ignored.
                    xyzValue = String.format("%.2f,%.2f,%.2f", xa, ya, za);
                }
            } catch (Throwable t) {
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    public void init(Context context) {
        // Skipping this leaves sensorManager null, which turns registration into a no-op.
        if (!SsjjFNLogManager.getInstance().isOverseaPlatform()) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    public void registerListener() {
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
    }

}
