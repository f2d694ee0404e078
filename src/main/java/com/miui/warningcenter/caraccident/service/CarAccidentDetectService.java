/*
 * A sticky service. onStartCommand starts detection only while the stored flag is on, and a
 * non-null engine marks detection as running, so it starts once per service instance. Each sensor
 * event is packed into a little-endian byte array for the engine. A positive result resets the
 * engine and opens the alert activity in a new task, with the crash time as an extra. onDestroy
 * unregisters the listener and releases the engine.
 */
package com.miui.warningcenter.caraccident.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import com.miui.warningcenter.caraccident.CarAccidentUtils;
import com.miui.warningcenter.caraccident.CarCrashEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * While detection is on, feeds the vendor crash sensor's samples to the crash engine; when the
 * engine reports a crash, the alert screen with its SOS countdown comes up.
 */
public class CarAccidentDetectService extends Service implements SensorEventListener {
    private static final String TAG = "CarAccidentDetectService";
    private static final String ACTION_START = "action_start_car_accident_detection";
    // vendor-specific sensor type, as in CarAccidentUtils.isSupportCarAccidentDetect
    private static final int SENSOR_TYPE_CAR_CRASH = 33171623;
    private static final String ALERT_ACTIVITY = "com.miui.warningcenter.caraccident.CarAccidentDetectAlertActivity";

    private SensorManager mSensorManager;
    private CarCrashEngine mEngine;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system gets a null intent, so detection resumes after
        // the process is killed. A non-null intent with any other action does nothing.
        if ((intent == null || ACTION_START.equals(intent.getAction()))
                && CarAccidentUtils.isCarAccidentDetectionEnable()) {
            startDetect();
        }
        return START_STICKY;
    }

    private void startDetect() {
        // Repeated start commands add no second engine or listener.
        if (mEngine != null) {
            return;
        }
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(SENSOR_TYPE_CAR_CRASH);
        // Without the sensor the service stops itself. mEngine stays null, so onDestroy skips
        // unregistering.
        if (sensor == null) {
            Log.i(TAG, "no crash sensor");
            stopSelf();
            return;
        }
        // Created before registering, so the first event already finds an engine.
        mEngine = new CarCrashEngine(0, 0, 0);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // An 8-byte timestamp (nanoseconds) followed by 4 bytes per value. Three values give 20
        // bytes: the timestamp at 0 to 7 and the values at 8, 12 and 16.
        ByteBuffer buffer = ByteBuffer.allocate(8 + event.values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(event.timestamp);
        for (float value : event.values) {
            buffer.putFloat(value);
        }
        // The null check drops events that arrive before startDetect or after onDestroy has
        // cleared the engine.
        if (mEngine != null && mEngine.FeedData(buffer.array())) {
            // Reset right after a positive result, so later samples are judged afresh.
            mEngine.ResetDetect();
            // A service is not an activity context, so the start needs FLAG_ACTIVITY_NEW_TASK. The
            // time extra is the wall-clock time of detection, not the sensor timestamp.
            startActivity(new Intent().setClassName(this, ALERT_ACTIVITY)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("car_accident_time", System.currentTimeMillis()));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        // The engine is non-null only after a sensor was registered, so that is the only case that
        // needs unregistering.
        if (mEngine != null) {
            mSensorManager.unregisterListener(this);
            mEngine.Destroy();
            mEngine = null;
        }
        super.onDestroy();
    }
}
