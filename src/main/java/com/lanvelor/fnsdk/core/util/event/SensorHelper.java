/*
 * Registers one shared listener for five sensor types and removes it in stop. Readings reach the
 * callback through SensorEventDispatcher, which reads the callback field set in start. Each sensor
 * the device lacks is reported once through onSensorUnavailable. stop does nothing until start has
 * obtained the manager.
 */
package com.lanvelor.fnsdk.core.util.event;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class SensorHelper {

    interface SensorCallback {
        void onSensorValues(int sensorType, float val1, float val2, float val3);

        void onSensorUnavailable(int sensorType);
    }

    private SensorManager sensorManager;
    /**
     * Package-visible so the dispatcher can read it; while it is null, readings are dropped.
     */
    SensorCallback callback = null;
    private SensorEventListener listener = new SensorEventDispatcher(this);

    void stop() {
        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void start(Context ctx, SensorCallback cb) {
        callback = cb;
        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);

        int[] sensorTypes = new int[]{
                Sensor.TYPE_ACCELEROMETER,
                Sensor.TYPE_MAGNETIC_FIELD,
                Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_PROXIMITY,
                Sensor.TYPE_LIGHT
        };

        for (int type : sensorTypes) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                // The same listener is registered for every sensor, so the single
                // unregisterListener call in stop removes all of them.
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
            } else if (callback != null) {
                callback.onSensorUnavailable(type);
            }
        }
    }
}
