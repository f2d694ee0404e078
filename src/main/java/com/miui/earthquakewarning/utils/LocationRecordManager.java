/*
 * Singleton that fetches one device location from the GPS and network providers and reports it
 * through a CallBack. startLocation registers a listener on each enabled provider and posts a
 * timeout task 10 seconds ahead. The first fix from either provider calls stopLocation, cancels
 * the timeout and hands the Location to the callback. mFlag is shared by start and stop and marks
 * a running request, so a second start is ignored until stopLocation clears it.
 */
package com.miui.earthquakewarning.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.miui.securitycenter.Application;

@Deprecated
public class LocationRecordManager {
    private static final String TAG = "LocationRecordManager";

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance from other
     * threads.
     */
    private volatile static LocationRecordManager mInstance;

    private LocationManager mLocationManager;
    private Criteria mCriteria;
    private LocationListener mGpsListener;
    private LocationListener mNetworkListener;
    /**
     * True while updates are registered; it is set at the end of a start that registers listeners
     * and cleared by stopLocation.
     */
    private boolean mFlag = false;

    private LocationRecordManager() {
    }

    public static LocationRecordManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (LocationRecordManager.class) {
                if (mInstance == null) {
                    mInstance = new LocationRecordManager();
                }
            }
        }
        return mInstance;
    }

    private void printInfo(String info) {
        Log.i(TAG, info);
    }

    /**
     * @param flag     whether to request location updates
     * @param callBack receives the location result
     */
    public void startLocation(boolean flag, CallBack callBack) {
        Context context = Application.getContext();
        // A start while a request is already running returns at once, so listeners are never
        // registered twice.
        if (context == null || mFlag) {
            return;
        }
        mLocationManager = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        mCriteria = new Criteria();
        mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        mCriteria.setAltitudeRequired(false);
        mCriteria.setBearingRequired(false);
        mCriteria.setCostAllowed(true);
        mCriteria.setPowerRequirement(Criteria.POWER_LOW);
        mCriteria.setSpeedRequired(false);
        // With flag false the method ends after building the manager and criteria, registers
        // nothing and leaves mFlag false.
        if (!flag) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and the timeout task runs on that thread.
        Handler delayCheckHandler = new Handler();
        Runnable runnable = new LocationTimeoutTask(this);

        // timeout check, cancelled once a location arrives
        delayCheckHandler.postDelayed(runnable, 10000L);
        // Both listeners behave the same way: the first fix from either provider unregisters both,
        // cancels the timeout and reports the location.
        mGpsListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                printInfo("mNetworkListener onStatusChanged:(" + status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                printInfo("mNetworkListener onProviderEnabled:(" + provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                printInfo("mNetworkListener onProviderDisabled:(" + provider);
            }

            @Override
            public void onLocationChanged(Location location) {
                // stopLocation runs before the callback, so mFlag is already false and the
                // callback can start a new request.
                LocationRecordManager.this.stopLocation();
                delayCheckHandler.removeCallbacks(runnable);

                if(callBack != null) {
                    callBack.onLocationSuccess(location);
                }
            }
        };
        mNetworkListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                printInfo("mNetworkListener onStatusChanged:(" + status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                printInfo("mNetworkListener onProviderEnabled:(" + provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                printInfo("mNetworkListener onProviderDisabled:(" + provider);
            }

            @Override
            public void onLocationChanged(Location location) {
                LocationRecordManager.this.stopLocation();
                delayCheckHandler.removeCallbacks(runnable);

                if(callBack != null) {
                    callBack.onLocationSuccess(location);
                }
            }
        };
        boolean haveProvider = false;
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            haveProvider = true;
            // Updates come at most every 2500 ms with a 0 m minimum distance, so a fix is
            // delivered even when the device has not moved.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    2500L, 0.0F, mGpsListener);
        }
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            haveProvider = true;
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    2500L, 0.0F, mNetworkListener);
        }
        // Failure is reported here, but execution goes on: the timeout stays posted and mFlag is
        // still set to true, so a later start is ignored until stopLocation runs.
        if(!haveProvider) {
            if(callBack != null) {
                callBack.onLocationFailed("do not have providers");
            }
        }
        printInfo("startLocation");
        mFlag = true;
    }

    public void stopLocation() {
        // Calling stop when nothing is running does nothing.
        if (!mFlag) {
            return;
        }
        if (mGpsListener != null && mLocationManager != null) {
            mLocationManager.removeUpdates(mGpsListener);
        }
        if (mNetworkListener != null && mLocationManager != null) {
            mLocationManager.removeUpdates(mNetworkListener);
        }
        // The manager is dropped so that the next startLocation fetches it again; the listener
        // fields keep their old objects until the next start replaces them.
        mLocationManager = null;
        mFlag = false;
        printInfo("stopLocation");
    }

    /**
     * Receives the outcome of startLocation: success gets the first Location from either provider,
     * and startLocation itself calls onLocationFailed only when neither provider is enabled.
     */
    public interface CallBack{
        void onLocationSuccess(Location location);
        void onLocationFailed(String msg);
    }
}
