/*
 * Detects shakes from the accelerometer by tracking how much the total acceleration magnitude
 * changes between readings. Each event computes sqrt(x²+y²+z²), takes its difference from the
 * previous magnitude and adds it to a decaying sum. When that sum exceeds the threshold, onShake
 * runs; it is empty here, so a subclass supplies the reaction. The constructor already registers
 * the listener, stop unregisters it and start registers it again.
 */
package com.bridevan.wallpaper.mainlib;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

//android accelerometer
//checks for shakes
public class ShakeDetector 
{
    private SensorManager sensorManager;
 
    private float previousMagnitude;
    private float currentMagnitude;
    private float filteredAcceleration;
    /**
     * The default is 6.5, in the sensor's m/s² units; setThreshold applies to the events that
     * follow.
     */
    private float threshold=6.5f;
 
    private final SensorEventListener listener = new SensorEventListener() 
    {
        public void onAccuracyChanged(Sensor sensor, int accuracy) { }
 
        public void onSensorChanged(SensorEvent e) 
        {
            // get all the values from the sensor
            float x = e.values[0];
            float y = e.values[1];
            float z = e.values[2];

            // according to formula v = sqrt(ax²+ay²+az²)
            previousMagnitude = currentMagnitude;
            currentMagnitude = (float) Math.sqrt(x*x + y*y + z*z);
            float delta = currentMagnitude - previousMagnitude;
            
            // Each step keeps 90% of the old sum and adds the new change, so single jolts fade
            // while repeated rises build up. Starting from 0, two deltas of 4 give 4 and then 7.6,
            // which crosses 6.5. Falling magnitudes push the sum negative.
            filteredAcceleration = (filteredAcceleration * 0.9f) + delta; // perform low-cut filter
 
            // The sum is not reset here, so onShake fires on every event while it stays above the
            // threshold, and one shake can give several calls.
            if (filteredAcceleration > threshold) 
            {
                onShake();
            
            }
        }
    };
 
 
    public void setThreshold(float threshold) 
    {
    	this.threshold = threshold;
    }
    
    /**
     * Callback method for receiving shake notifications.
     */
    public void onShake() 
    {

    }
 
    public void start() 
    {
    	// Initialize the sensor part
        sensorManager.registerListener(listener, 
                                       sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
                                       SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    public void stop() 
    {
    	// Disable all sensor listeners
        sensorManager.unregisterListener(listener);
    }
    
    /**
     * ShakeDetector constructor. Assigns properties.
     */
    public ShakeDetector(SensorManager sensorManager) 
    {
    	this.sensorManager = sensorManager;
    	this.sensorManager.registerListener(listener, 
                                       this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
                                       SensorManager.SENSOR_DELAY_NORMAL);
        filteredAcceleration =  0.00f;
        // Both magnitudes start at standard gravity, so the first reading of a device at rest
        // gives a delta near zero instead of about 9.8.
        currentMagnitude = 9.80665f;
        previousMagnitude = 9.80665f;
    }
}
