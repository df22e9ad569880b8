/*
 * Turns accelerometer readings into shake and acceleration callbacks on one SensorListener, with
 * all state held in static fields. isSensorAvailable must run first: it stores the context that
 * start uses to reach the sensor service, and caches whether any accelerometer exists. start
 * registers the anonymous SensorEventListener at game rate on the first accelerometer found. That
 * listener reports every reading through onAccelerate and only large, spaced-out changes through
 * onShake, and stop unregisters it.
 */
package app.alert.photoOnMyKeyboard.myphotokeyboard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Utility class that helps intercepting the device shake events
 *
 */

public class ShakeDetector {

    private static Context context = null;
    private static SensorManager sensorManager;
    private static Sensor sensor;
    private static SensorListener listener;

    /**
     * Accuracy configuration
     */
    private static float threshold = 15.0f;
    /**
     * Milliseconds; compared with differences of SensorEvent.timestamp values, which Android
     * reports in nanoseconds, divided by 1000000.
     */
    private static int minInterval = 200;

    private static boolean registered = false;

    /** Start listening for shakes.
     *
     * @param listener receives the shake and acceleration callbacks
     */
    public static void start(SensorListener listener) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // With no accelerometer nothing is registered and the listener field keeps whatever it
        // held before.
        if (sensors.size() > 0) {
            sensor = sensors.get(0);
            registered = sensorManager.registerListener(sensorListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
            ShakeDetector.listener = listener;
        }
    }

    private static SensorEventListener sensorListener = new SensorEventListener() {
        private float magnitude = 0;
        private long lastShakeTime = 0L, lastTime = 0L;
        private float lastX = 0.0f, lastY = 0.0f, lastZ = 0.0f;
        private long timestamp = 0L, timeDelta = 0L;
        private float x = 0.0f, y = 0.0f, z = 0.0f;


        @Override
        public void onSensorChanged(SensorEvent event) {
            timestamp = event.timestamp;
            x = event.values[0];
            y = event.values[1];
            z = event.values[2];

            // The first event only records a baseline, so it never counts as a shake;
            // lastShakeTime starts there too, so a shake within minInterval of that first reading
            // is not reported.
            if (lastTime == 0) {
                lastTime = timestamp;
                lastShakeTime = timestamp;
                lastX = x;
                lastY = y;
                lastZ = z;
            } else {
                timeDelta = timestamp - lastTime;
                if (timeDelta > 0) {
                    // a negative time delta means that
                    // the measurement information is obsolete
                    magnitude = Math.abs(x + y + z - lastX - lastY - lastZ);
                    // The change is the absolute difference of the summed axes, so opposite
                    // changes cancel out: going from (0, 0, 9.8) to (10, 5, 9.8) gives |24.8 -
                    // 9.8| = 15.0, which is not above the 15.0 threshold and so is no shake.
                    if (Float.compare(magnitude, threshold) > 0) {
                        if ((timestamp - lastShakeTime) / 1000000 >= minInterval) {
                            listener.onShake(magnitude);
                        }
                        // Every over-threshold reading restarts the interval, even one whose
                        // callback was suppressed, so during steady shaking a new onShake needs a
                        // 200 ms gap since the previous strong reading.
                        lastShakeTime = timestamp;
                    }
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    lastTime = timestamp;
                }
            }
            // Runs for every event, including the baseline and any event with a non-positive time
            // delta.
            listener.onAccelerate(x, y, z);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static boolean isRegistered() {
        return registered;
    }

    /** Stop the shake listener */
    public static void stop() {
        registered = false;
        try {
            if ((sensorManager != null) && (sensorListener != null)) {
                sensorManager.unregisterListener(sensorListener);
            }
        } catch (Exception e) {
        }
    }

    private static Boolean available;

    public static boolean isSensorAvailable(Context context) {
        ShakeDetector.context = context;
        if (available == null) {
            if (ShakeDetector.context != null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                available = new Boolean(sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0);
            } else
                available = Boolean.FALSE;
        }
        return available;
    }
}
