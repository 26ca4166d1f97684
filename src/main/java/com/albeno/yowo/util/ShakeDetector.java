/*
 * Detects shakes from gyroscope readings and reports device rotation in quarter turns. start
 * enables an OrientationEventListener and registers for gyroscope events. onSensorChanged samples
 * at most every 250 ms and turns the change since the last sample into a speed. It calls each
 * ShakeListener once a fast sample is followed by more than 300 ms without one. Rotation changes
 * go to each Callback, and stop undoes both registrations.
 */
package com.albeno.yowo.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public class ShakeDetector implements SensorEventListener {

    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_180 = 180;
    public static final int ROTATION_270 = 270;

    /**
     * Told the device rotation (one of the ROTATION_ values) each time it changes.
     */
    public interface Callback {
        void onOrientationChanged(int orientation);
    }

    private long lastUpdateTime;
    private int shakeInterval = 250;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Compared with the scaled speed from onSensorChanged, not with raw sensor values.
     */
    private int threshold = 10;
    private boolean shaking = false;
    /**
     * Time of the latest fast sample or of the latest notification.
     */
    private long lastShakeTime;
    private SensorManager sensorManager;
    private ArrayList listeners;
    private ArrayList<Callback> callbacks = new ArrayList<Callback>();
    /**
     * Stays -1 until the first known orientation, so that reading always reaches the callbacks.
     */
    private int rotation = -1;
    private OrientationEventListener orientationListener;

    public ShakeDetector(Context context) {

        //获取传感器管理器
        this.sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        this.listeners = new ArrayList();
        this.orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounded to the nearest quarter turn, e.g. 50 degrees gives ROTATION_90.
                int newRotation = (degrees + 45) / 90 % 4 * 90;
                // e.g. 330 degrees gives 375/90 = 4, which wraps by % 4 to ROTATION_0.
                if (newRotation != rotation) {
                    rotation = newRotation;
                    for (Callback callback : callbacks) {
                        callback.onOrientationChanged(rotation);
                    }
                }
            }
        };
    }

    private void notifyListeners() {
        for (Iterator localIterator = listeners.iterator(); localIterator.hasNext(); ) {
            ((ShakeListener) localIterator.next()).onShake();
        }
    }

    public void start()
    {
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        // With no gyroscope, start clears sensorManager, so stop skips unregistering and a later
        // start throws here.
        if (this.sensorManager == null) {
            throw new UnsupportedOperationException();
        }

        //从sensor管理器中获取陀螺仪传感器
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        Boolean supported = sensor != null;
        if (!supported) {
            this.sensorManager = null;
            return;
        }
        //注册为陀螺仪事件的监听器
        boolean ret = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        if(!ret){
            //注册失败
        }
    }

    /**
     * Duplicates are ignored by equals; this overload takes shake listeners, and the Callback
     * overload takes rotation callbacks.
     */
    public void addListener(ShakeListener listener) {
        if (!this.listeners.contains(listener))  {
            this.listeners.add(listener);
        }
    }

    public void addListener(Callback callback) {
        if (!this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }
    }

    public void stop() {
        orientationListener.disable();
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        long currentTime = System.currentTimeMillis();
        //距上次采样的时间间隔
        long intervalTime = currentTime - lastUpdateTime;
        // Events closer than 250 ms to the last accepted one are dropped without touching the
        // stored values.
        if (intervalTime < shakeInterval) {
            return;
        }

        this.lastUpdateTime = currentTime;
        //晃动之后  超过300ms  就触发一次摇一摇事件
        if ((shaking) && (currentTime - lastShakeTime > 300)) {
            // Fires on an accepted sample more than 300 ms after the last fast one, e.g. fast at 0
            // ms, then samples at 260 ms (too soon) and 520 ms, which fires if the 260 ms sample
            // was calm; a fast 260 ms sample restarts the wait.
            notifyListeners();
            shaking = false;
            lastShakeTime = currentTime;
        }

        float currentX = event.values[0];
        float currentY = event.values[1];
        float currentZ = event.values[2];
        float deltaX = currentX - lastX;
        float deltaY = currentY - lastY;
        float deltaZ = currentZ - lastZ;
        lastX = currentX;
        lastY = currentY;
        lastZ = currentZ;
        // Magnitude of the change per millisecond times 10000, e.g. a 0.3 change over 250 ms gives
        // 12, which reaches the threshold, while 0.1 gives 4. On the first event lastUpdateTime is
        // 0, so the interval is huge and the speed is near zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / intervalTime * 10000.0D;
        if (speed >= threshold) {
            shaking = true;
            lastShakeTime = currentTime;
        }
    }
}
