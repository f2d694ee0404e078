/*
 * Sends batches of device sensor readings, with coordinates and a timestamp, to a remote endpoint,
 * and performs one-shot location lookups that report the first fix to a caller. sendData and
 * sendGeomData both queue threadPoolRun on the shared single background thread. threadPoolRun
 * builds a form-field map from the data, device properties, an optional token and the readings
 * encoded as a JSON array, then passes it to EarthquakeMonitorUtils.uploadData.
 * startLocationSingleUpdate registers GPS and network listeners and posts a 10 second delayed
 * runnable. The first fix from either provider unregisters both listeners, cancels that runnable
 * and calls the stored callback.
 */
package com.miui.earthquakewarning.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.SystemPropUtils;
import com.miui.earthquakewarning.model.EwTranData;
import com.miui.earthquakewarning.utils.LocationRecordManager;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.Application;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class EarthquakeMonitorDataManager {
    private static final String TAG = "EwService";
    /**
     * Volatile, so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private static volatile EarthquakeMonitorDataManager sInstance;
    private LocationManager mLocationManager;
    private LocationListener mGpsListener;
    private LocationListener mNetworkListener;
    /**
     * The callback, handler and runnable fields are overwritten on every startLocationSingleUpdate
     * call, and the listeners read them when a fix arrives, so they always refer to the most
     * recent request.
     */
    private LocationRecordManager.CallBack mCallBack;
    private Handler mDelayCheckHandler;
    private Runnable mStopRunnable;

    private EarthquakeMonitorDataManager() {
    }

    public static EarthquakeMonitorDataManager getInstance() {
        if (sInstance == null) {
            synchronized (EarthquakeMonitorDataManager.class) {
                // Checked again inside the lock so that two threads racing past the outer check
                // create only one instance.
                if (sInstance == null) {
                    sInstance = new EarthquakeMonitorDataManager();
                }
            }
        }
        return sInstance;
    }

    private void addLogData(String message) {
    }

    /**
     * Runs on the background thread and catches every exception, so one failed upload is logged
     * and the next queued task still runs.
     */
    private void threadPoolRun(EwTranData data) {
        try {
            addLogData("udp_send_data " + " receive data time = " + System.currentTimeMillis()
                    + ", values = " + Arrays.toString(data.arrays));
            Map<String, String> map = new HashMap<>();
            map.put("oaid", data.id);
            map.put("lng", String.valueOf(data.lng));
            map.put("lat", String.valueOf(data.lat));
            map.put("timestamp", String.valueOf(data.time));

            String productDevice = SystemPropUtils.get("ro.product.device", "unknown");
            String deviceRegion = SystemPropUtils.get("ro.miui.ui.version.name", "unknown");
            map.put("model", productDevice);
            map.put("rom", deviceRegion);
            String eewToken = Utils.getEarthquakeVolunteerToken();
            // The token field is sent only when the token is non-null and non-empty; otherwise the
            // request goes out without it.
            if (!TextUtils.isEmpty(eewToken)) {
                map.put("token", eewToken);
            }
            JSONArray jsonArray = new JSONArray();
            // Each reading is widened to double and appended in array order, so "data" carries the
            // readings as one JSON array text.
            for (int i = 0; i < data.arrays.length; i++) {
                jsonArray.put((double) data.arrays[i]);
            }
            map.put("data", jsonArray.toString());
            // The result is the response body, or an empty string when the upload is skipped or
            // fails, and it is only logged.
            String result = EarthquakeMonitorUtils.uploadData("https://api.service.example/earthquake/volunteer/sensor/upload", map);
            addLogData("udp_send_data " + "time = " + System.currentTimeMillis() +
                    "result = " + result + ", values = " + Arrays.toString(data.arrays));
        } catch (Exception e) {
            addLogData("udp_send_data " + "time = " + System.currentTimeMillis()
                    + ", error = " + e.toString());
            e.printStackTrace();
        }
    }

    public void release() {
        stopLocation();
    }

    /**
     * The data object is captured, not copied, and read later on the worker thread, so changes
     * made to it after this call can appear in the upload.
     */
    public void sendData(EwTranData data) {
        Log.d("DataManager", "send data: " + Arrays.toString(data.arrays));
        addLogData("send data2 " + "time = " + System.currentTimeMillis() +
                ", send start ");
        try {
            EWThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    addLogData("send data2 " + "time = " + System.currentTimeMillis() +
                            ", send before ");
                    threadPoolRun(data);
                }
            });
        } catch (Exception e) {
            addLogData("send data2 " + "time = " + System.currentTimeMillis() +
                    ", error = " + e.toString());
            Log.e(TAG, "send data error:" + e.toString());
        }
    }

    /**
     * Follows the same path as sendData; only the log labels differ.
     */
    public void sendGeomData(EwTranData data) {
        addLogData("send data3 " + "time = " + System.currentTimeMillis() +
                ", send start ");
        try {
            EWThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    addLogData("send data3 " + "time = " + System.currentTimeMillis() +
                            ", send before ");
                    threadPoolRun(data);
                }
            });
        } catch (Exception e) {
            addLogData("send data3 " + "time = " + System.currentTimeMillis() +
                    ", error = " + e.toString());
            Log.e(TAG, "send data error:" + e.toString());
        }
    }

    @SuppressLint("MissingPermission")
    public void startLocationSingleUpdate(final LocationRecordManager.CallBack callBack) {
        // Returns without ever calling the callback when there is no application instance.
        if (Application.I() == null) {
            return;
        }
        // Looked up again whenever it is null, because stopLocation clears it after every fix or
        // stop.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) Application.I().getSystemService(Context.LOCATION_SERVICE);
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedRequired(false);

        // A no-argument Handler binds to the calling thread's Looper, so this method must run on a
        // thread that has one; the timeout runnable also runs there.
        final Handler delayCheckHandler = new Handler();
        final StopLocationRunnable runnable = new StopLocationRunnable(this);
        // Cancels the previous request's pending timeout so that only the newest 10 second timer
        // remains; the previous callback is replaced and receives no fix.
        if (mDelayCheckHandler != null) {
            mDelayCheckHandler.removeCallbacks(mStopRunnable);
        }
        mCallBack = callBack;
        mDelayCheckHandler = delayCheckHandler;
        mStopRunnable = runnable;
        delayCheckHandler.postDelayed(runnable, 10000); // 10s
        // Both listeners are created only once and read the callBack and handler of the latest
        // call, so later calls reuse them and deliver to the newest callBack.
        if (mGpsListener == null) {
            mGpsListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Stopping both providers on the first fix from either one ends the request,
                    // so later fixes are no longer requested.
                    stopLocation();
                    mDelayCheckHandler.removeCallbacks(mStopRunnable);
                    if (mCallBack != null) {
                        mCallBack.onLocationSuccess(location);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
        }
        if (mNetworkListener == null) {
            mNetworkListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    stopLocation();
                    mDelayCheckHandler.removeCallbacks(mStopRunnable);
                    if (mCallBack != null) {
                        mCallBack.onLocationSuccess(location);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
        }

        //注册定位事件
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Updates are requested at least 2500 ms apart, with no minimum distance; if neither
            // provider is enabled, no fix arrives and only the delayed runnable runs.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2500, 0, mGpsListener);
        }
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2500, 0, mNetworkListener);
        }
    }

    /**
     * Also reached from release and from both listeners. Because the manager is cleared at the
     * end, a second call before a new request unregisters nothing.
     */
    public void stopLocation() {
        if (mGpsListener != null && mLocationManager != null) {
            mLocationManager.removeUpdates(mGpsListener);
        }
        if (mNetworkListener != null && mLocationManager != null) {
            mLocationManager.removeUpdates(mNetworkListener);
        }
        mLocationManager = null;
    }
}
