/*
 * Started-only service driven by the intent action. A subscribe action builds an area from the
 * extras, queues a ManageSubscribeDataTask insert and passes the area code to setTopicForPush. An
 * unsubscribe action queues a delete by code, and joining as a volunteer asks for one location fix
 * whose latitude and longitude go into app settings.
 */
package com.miui.earthquakewarning.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.miui.earthquakewarning.Constants;
import com.miui.earthquakewarning.EarthquakeWarningManager;
import com.miui.earthquakewarning.model.SaveAreaResult;
import com.miui.earthquakewarning.utils.LocationRecordManager;

import app.settings.AppSettingsPrefs;

/**
 * Background work of the earthquake warning: keeps the subscribed areas (and their push topics)
 * and, for monitor volunteers, records where the device is.
 */
public class EarthquakeWarningService extends Service {
    private static final String TAG = "EarthquakeWarningService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches no branch, so the call just returns.
        String action = intent == null ? null : intent.getAction();
        if ("action_subscribe_area".equals(action)) {
            SaveAreaResult item = new SaveAreaResult();
            item.setCode(intent.getStringExtra("extra_area_code"));
            item.setCity(intent.getStringExtra("extra_area_region"));
            item.setSupport(intent.getIntExtra("extra_area_support", 0));
            item.setCounties(intent.getStringExtra("extra_area_countries"));
            // The insert runs as an async task, so setTopicForPush below is called without waiting
            // for the row to be written.
            new ManageSubscribeDataTask(this, ManageSubscribeDataTask.TYPE_INSERT, item).execute();
            EarthquakeWarningManager.getInstance().setTopicForPush(this, item.getCode());
        } else if ("action_unsubscribe_area".equals(action)) {
            SaveAreaResult item = new SaveAreaResult();
            item.setCode(intent.getStringExtra("extra_area_code"));
            // Only the code is filled in; every other field stays null or zero.
            new ManageSubscribeDataTask(this, ManageSubscribeDataTask.TYPE_DELETE, item).execute();
        } else if ("action_join_volunteer".equals(action)) {
            // The fix arrives later through the callback, after onStartCommand has returned.
            EarthquakeMonitorDataManager.getInstance().startLocationSingleUpdate(new LocationRecordManager.CallBack() {
                @Override
                public void onLocationSuccess(Location location) {
                    // Stored as decimal strings, not doubles, so readers must parse them back.
                    AppSettingsPrefs.putString(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_MONITOR_LOCATION_LAT, String.valueOf(location.getLatitude()));
                    AppSettingsPrefs.putString(Constants.PREFERENCE_KEY_EARTHQUAKE_WARNING_MONITOR_LOCATION_LNG, String.valueOf(location.getLongitude()));
                }

                @Override
                public void onLocationFailed(String msg) {
                    Log.w(TAG, "volunteer location failed: " + msg);
                }
            });
        }
        // If the process is killed, the system does not restart the service to redeliver this
        // intent.
        return START_NOT_STICKY;
    }
}
