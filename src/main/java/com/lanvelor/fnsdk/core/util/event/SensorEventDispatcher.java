/*
 * Receives sensor events and forwards up to three values of each reading to the owner's callback.
 * It also keeps the latest accelerometer and magnetometer vectors and derives a device orientation
 * from them, which it reports as an extra reading. The arrays are reused across events, so each
 * orientation combines the newest sample of both sensors, with zeros for a sensor not yet heard
 * from.
 */
package com.lanvelor.fnsdk.core.util.event;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lanvelor.fnsdk.core.LogUtil;

class SensorEventDispatcher implements SensorEventListener {

    float[] accelerometer;
    float[] magnetometer;
    float[] rotationMatrix;
    float[] orientation;
    final SensorHelper owner;

    SensorEventDispatcher(SensorHelper helper) {
        this.owner = helper;
        accelerometer = new float[3];
        magnetometer = new float[3];
        rotationMatrix = new float[9];
        orientation = new float[3];
    }

    private void handleEvent(SensorEvent event) {
        int type = event.sensor.getType();

        if (owner.callback != null && event.values != null) {
            // Missing axes are filled with -1.0 so the callback always gets three numbers; for
            // example, a one-value light reading v becomes (v, -1, -1). An empty values array
            // sends nothing.
            if (event.values.length == 1) {
                owner.callback.onSensorValues(type, event.values[0], -1.0f, -1.0f);
            } else if (event.values.length == 2) {
                owner.callback.onSensorValues(type, event.values[0], event.values[1], -1.0f);
            } else if (event.values.length >= 3) {
                owner.callback.onSensorValues(type, event.values[0], event.values[1], event.values[2]);
            }
        }

        // Reads three values from accelerometer and magnetic events; a shorter array throws here
        // and is caught in onSensorChanged.
        if (type == Sensor.TYPE_ACCELEROMETER || type == Sensor.TYPE_MAGNETIC_FIELD) {
            if (type == Sensor.TYPE_ACCELEROMETER) {
                accelerometer[0] = event.values[0];
                accelerometer[1] = event.values[1];
                accelerometer[2] = event.values[2];
            } else {
                magnetometer[0] = event.values[0];
                magnetometer[1] = event.values[1];
                magnetometer[2] = event.values[2];
            }

            // When the inputs are unusable, getRotationMatrix returns false without writing the
            // matrix, and the result is ignored. The orientation is then computed from the
            // matrix's previous contents.
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometer, magnetometer);
            SensorManager.getOrientation(rotationMatrix, orientation);

            if (owner.callback != null) {
                // Reported under the orientation type id although no orientation sensor is
                // registered; the values are azimuth, pitch and roll in radians.
                owner.callback.onSensorValues(Sensor.TYPE_ORIENTATION, orientation[0], orientation[1], orientation[2]);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            handleEvent(event);
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtil.e("onSensorChanged err, has catch");
        }
    }
}
