/*
 * Turns accelerometer and magnetometer readings into pitch and roll values. startSensors acts only
 * when AppConfig reports promo enabled and no manager is held: it fetches the sensor manager, both
 * sensors and the default display, then registers. stopSensors unregisters and clears the manager,
 * so a later start fetches everything again. onSensorChanged copies each event into its buffer
 * and, once both kinds have arrived since the last reset, computes the orientation and maps pitch
 * and roll through triangleWave. Start and stop lock both the instance and lock; onSensorChanged
 * takes no lock.
 */
package com.bridevan.wallpaper.mainlib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

public class OrientationSensor implements SensorEventListener, Marker {

    private SensorManager sensorManager = null;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * arraycopy copies at most four values, so any longer sensor array is cut off and a shorter
     * one leaves the tail unchanged.
     */
    private float[] accelValues = new float[4];
    private float[] magValues = new float[4];
    private boolean hasAccel = false;
    private boolean hasMag = false;

    private float[] rotationMatrix = new float[9];
    private float[] orientationAngles = new float[3];

    private float pitch = 0;
    private float roll = 0;

    private Display display = null;

    private Object lock = new Object();

    /**
     * Maps an angle in radians to a triangle wave in the range [-1, 1].
     */
    private float triangleWave(float inValue) {
        // The wave peaks at ±π/2 and is zero at 0 and ±π. For example, π/2 gives 1, -π/2 gives -1,
        // and π gives 0.
        return (float) (Math.signum(inValue) * (1.0 - Math.abs((Math.abs(inValue / Math.PI) - 0.5) * 2.0)));
    }

    private void registerSensors() {
        synchronized (lock) {
            if (sensorManager != null) {
                // Clearing the flags first means no pitch or roll is produced until both sensors
                // have reported again after registration.
                resetState();
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    private synchronized void resetState() {
        hasAccel = false;
        hasMag = false;
        pitch = 0;
        roll = 0;
    }

    public synchronized void stopSensors() {
        synchronized (lock) {
            if (sensorManager != null) {
                // A single unregister call removes this listener from both sensors.
                sensorManager.unregisterListener(this);
                sensorManager = null;
            }
            resetState();
        }
    }

    public synchronized void startSensors(Context context) {
        synchronized (lock) {
            if (AppConfig.instance.isPromoEnabled()) {
                if (sensorManager == null) {
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    display = wm.getDefaultDisplay();
                    registerSensors();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float[] matrix = this.rotationMatrix;
        float[] angles = this.orientationAngles;

        if (sensorEvent.sensor == this.accelerometer) {
            System.arraycopy(sensorEvent.values, 0, accelValues, 0, Math.min(sensorEvent.values.length, accelValues.length));
            hasAccel = true;
        } else if (sensorEvent.sensor == this.magnetometer) {
            System.arraycopy(sensorEvent.values, 0, magValues, 0, Math.min(sensorEvent.values.length, magValues.length));
            hasMag = true;
        }

        if (hasAccel && hasMag) {
            SensorManager.getRotationMatrix(matrix, null, accelValues, magValues);
            // getOrientation fills azimuth, pitch and roll in that order, so indices 1 and 2 are
            // pitch and roll.
            SensorManager.getOrientation(matrix, angles);
            pitch = triangleWave(angles[1]);
            roll = triangleWave(angles[2]);
        }
    }
}
