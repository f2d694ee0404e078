/*
 * Runs a background service that starts and stops AntiPridazoManager, either at once on command or
 * by following a driving-detection sensor. onStartCommand handles three intent actions: the close
 * action stops the manager, remind_always starts it and drops the sensor listener, and
 * remind_driving registers the sensor listener so that onSensorChanged starts or stops it as the
 * reported status changes. Every stop path goes through closeWithReason, which shows a toast,
 * stops the manager and logs the close time with a reason label. Toasts are posted through a
 * main-looper handler created in onCreate and are suppressed when the stored remind mode is 1.
 */
package com.miui.carsickness.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.miui.pridazo.services.AntiPridazoManager;

import analytics.carsickness.AnalyticsTracker;
import helper.CarSicknessSettings;
import com.miui.securitycenter.R;

public class CarSicknessService extends Service {
    private static final String TAG = "CarSicknessService";
    private SensorManager sensorManager;

    private Sensor sensor;

    private Handler handler;

    /**
     * The listener stays registered only between a remind_driving command and the next close,
     * remind_always or onDestroy, each of which unregisters it.
     */
    private SensorEventListener sensorListener =  new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The first event value is truncated to an int, so 10.0f gives 10. Status 10 starts
            // the manager and records the start time, 0 closes it with the automatic reason, and
            // any other value, for example 5, is ignored.
            int status = (int) event.values[0];
            switch (status) {
                case 10:
                    Log.i(TAG, "in driving mode start floatservice");
                    notifyToast(getString(R.string.car_sickness_service_notify_toast_2));
                    AntiPridazoManager.getInstance(getApplicationContext()).start();
                    // The start time is recorded on both start paths: here from the sensor, and in
                    // the remind_always branch.
                    CarSicknessSettings.setStartTime(System.currentTimeMillis());
                    break;
                case 0:
                    Log.i(TAG, "not in driving mode stop floatservice");
                    closeWithReason("自动关闭");
                    break;
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service with intents and can never bind
        // to it.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The manager is started and stopped from this service, so configuration changes are
        // passed on to it from here.
        AntiPridazoManager.getInstance(getApplicationContext()).onConfigurationChanged(newConfig);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate ");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Toasts are posted through this main-looper handler, so they show on the main thread
        // whichever thread calls notifyToast.
        handler = new Handler(Looper.getMainLooper());
        notifyToast(getString(R.string.car_sickness_service_notify_toast_2));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent no action runs and the current state is kept.
        if (intent != null) {
            String action = intent.getAction();
            Log.i(TAG, "onStartCmomand action: " + action);
            if ("miui.carsickness.close_car_sickness".equals(action)) {
                // The listener is removed before closing, so a later status 10 from the sensor
                // cannot start the manager again.
                if (sensor != null) {
                    sensorManager.unregisterListener(sensorListener, sensor);
                }
                closeWithReason("主动关闭");
            } else if ("miui.carsickness.remind_always".equals(action)) {
                notifyToast(getString(R.string.car_sickness_service_notify_toast_2));
                AntiPridazoManager.getInstance(getApplicationContext()).start();
                CarSicknessSettings.setStartTime(System.currentTimeMillis());
                // In always mode the sensor no longer drives the manager, so a later status 0
                // cannot close it.
                if (sensor != null) {
                    sensorManager.unregisterListener(sensorListener, sensor);
                }
            } else if ("miui.carsickness.remind_driving".equals(action)) {
                // The sensor is looked up once and cached for later remind_driving commands. If
                // the device has no such sensor it stays null, nothing is registered, and the next
                // command looks it up again.
                if (sensor == null) {
                    // vendor-specific driving detection sensor (wake-up)
                    sensor = sensorManager.getDefaultSensor(33171091, true);
                }
                if (sensor != null) {
                    Log.i(TAG, "register dirve sensor");
                    sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sensor is only non-null after a remind_driving command, so this guard skips
        // unregistering otherwise.
        if (sensor != null) {
            sensorManager.unregisterListener(sensorListener, sensor);
        }
        closeWithReason("主动关闭");
    }

    private void notifyToast(final String content) {
        // Remind mode 1 silences every toast from this service, including the close toast, and the
        // manager still starts and stops as usual.
        if (CarSicknessSettings.getRemindMode(this) == 1) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CarSicknessService.this, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void closeWithReason(String reason) {
        // The close toast is posted before the manager is stopped and the close is logged with the
        // caller's reason label.
        this.notifyToast(getString(R.string.car_sickness_service_notify_toast));
        AntiPridazoManager.getInstance(getApplicationContext()).stop();
        AnalyticsTracker.trackClose(System.currentTimeMillis(), reason);
    }
}
