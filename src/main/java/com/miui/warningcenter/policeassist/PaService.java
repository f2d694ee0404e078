/*
 * A started service (onBind returns null) that runs one location request per matching start
 * command. LocationRecordManager reports through a callback. On success the Location goes to a new
 * thread, which reverse-geocodes the first address and posts its first line through MsgObservable;
 * on failure the empty message is posted at once. Results reach listeners only through
 * MsgObservable and never as a reply to the starter.
 */
package com.miui.warningcenter.policeassist;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.miui.earthquakewarning.utils.LocationRecordManager;
import com.miui.earthquakewarning.utils.MsgObservable;

import java.util.List;
import java.util.Locale;

/**
 * Locates the device for the police-assist location card. On "action_send_message" it posts
 * MsgObservable code 1 with the address line, or code 2 when no location or address is found.
 */
public class PaService extends Service {
    private static final String TAG = "PaService";
    public static final String ACTION_SEND_MESSAGE = "action_send_message";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null intent, or any other action, does nothing.
        if (intent != null && ACTION_SEND_MESSAGE.equals(intent.getAction())) {
            LocationRecordManager.getInstance().startLocation(true, new LocationRecordManager.CallBack() {
                @Override
                public void onLocationSuccess(Location location) {
                    // Geocoding may block on the network, so it runs off the main thread.
                    new Thread(() -> sendAddress(location)).start();
                }

                @Override
                public void onLocationFailed(String msg) {
                    Log.w(TAG, "locate failed: " + msg);
                    MsgObservable.getInstance().sendEmptyMessage(2);
                }
            });
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted to redo a
        // request.
        return START_NOT_STICKY;
    }

    private void sendAddress(Location location) {
        String line = null;
        try {
            // Asks for at most one result; the address line posted is that result's first line.
            List<Address> list = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0) != null) {
                line = list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "geocode error", e);
        }
        // A geocoder exception and an empty result both end here, so listeners get exactly one of
        // the two codes per located position.
        if (line == null) {
            MsgObservable.getInstance().sendEmptyMessage(2);
        } else {
            MsgObservable.getInstance().sendMessage(1, line);
        }
    }
}
