/*
 * A process-wide singleton owns one binding to AppUsagePersistService and the Messenger it yields.
 * start must run before record or flush, since send drops any message while that Messenger is
 * null. The Messenger is set and cleared in the connection callbacks under the same lock that send
 * uses. track is separate: it turns a stored JSON record into an analytics event.
 */
package com.miui.permcenter.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.miui.analytics.AnalyticsUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hands app usage records to AppUsagePersistService: binds to it, sends each record under its key
 * (message 3603) and asks it to write them to files (message 3604). Records kept in files are
 * replayed through track.
 */
public final class AppUsageMonitor {
    private static final String TAG = "Malicious-Monitor";
    private static AppUsageMonitor instance;

    private Messenger service;
    private ServiceConnection connection;

    private AppUsageMonitor() {
    }

    public static synchronized AppUsageMonitor getInstance() {
        if (instance == null) {
            instance = new AppUsageMonitor();
        }
        return instance;
    }

    /** Binds to the persist service once; records sent before the binding completes are dropped. */
    public synchronized void start(Context context) {
        // The connection is kept after a disconnect, so repeated start calls never bind twice, and
        // the auto-create binding lets the system reconnect on its own.
        if (connection != null) {
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                synchronized (AppUsageMonitor.this) {
                    service = new Messenger(binder);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (AppUsageMonitor.this) {
                    service = null;
                }
            }
        };
        // Binding through the application context keeps the connection independent of the caller's
        // activity lifecycle.
        Context app = context.getApplicationContext();
        app.bindService(new Intent(app, AppUsagePersistService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** Sends one record, kept under key until the next flush. */
    public void record(String key, String record) {
        Bundle data = new Bundle();
        data.putString(Intent.EXTRA_TITLE, key);
        // These two Bundle keys are the message format for 3603, so the receiving side must read
        // the same keys.
        data.putString(Intent.EXTRA_RETURN_RESULT, record);
        send(3603, data);
    }

    /** Asks the persist service to write the records it holds. */
    public void flush(Context context) {
        send(3604, null);
    }

    private synchronized void send(int what, Bundle data) {
        if (service == null) {
            // There is no queueing: a message sent while unbound is lost, and only this warning
            // remains.
            Log.w(TAG, "persist service not bound, drop message " + what);
            return;
        }
        Message message = Message.obtain(null, what);
        if (data != null) {
            message.setData(data);
        }
        try {
            service.send(message);
        } catch (RemoteException e) {
            // A dead service process raises RemoteException; the message is then lost and only
            // logged.
            Log.e(TAG, "send to persist service failed", e);
        }
    }

    /** Reports one persisted record; its "event" names the event and the other fields are sent. */
    public void track(Context context, JSONObject track) {
        Map<String, Object> params = new HashMap<>();
        Iterator<String> keys = track.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, track.opt(key));
        }
        // Removing event keeps it out of the parameters. For example, {event: open, pkg: a}
        // becomes event open with parameter pkg a, and a record without event uses
        // app_usage_record.
        Object event = params.remove("event");
        AnalyticsUtil.trackEvent(event != null ? String.valueOf(event) : "app_usage_record", params);
    }

    public void onRecordsPersisted(AppUsagePersistService persistService) {
        Log.i(TAG, "records persisted");
    }
}
