/*
 * Routes each received broadcast by its action string through a static map from action to monitor
 * list. Monitors join through addMonitor. The static block registers the boot and IMSI monitors
 * when the class is first loaded, before any broadcast is handled.
 */
package com.miui.networkassistant.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.networkassistant.monitor.impl.BootMonitor;
import com.miui.networkassistant.monitor.impl.ImsiMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The network assistant's declared receiver (boot completed, SIM state changed): hands each
 * broadcast to the monitors registered for its action.
 */
public class GolbalReceiver extends BroadcastReceiver {
    /**
     * Shared by all receiver instances and guarded by the class lock, both in addMonitor and in
     * onReceive.
     */
    private static final Map<String, List<IMonitor>> sMonitors = new HashMap<>();

    static {
        new BootMonitor().register();
        new ImsiMonitor().register();
    }

    public static synchronized void addMonitor(String action, IMonitor monitor) {
        List<IMonitor> monitors = sMonitors.get(action);
        if (monitors == null) {
            monitors = new ArrayList<>();
            sMonitors.put(action, monitors);
        }
        // Nothing checks for duplicates, so a monitor added twice for one action is invoked twice.
        monitors.add(monitor);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<IMonitor> monitors;
        synchronized (GolbalReceiver.class) {
            monitors = sMonitors.get(intent.getAction());
            // The list is copied under the lock and walked outside it, so a monitor may call
            // addMonitor from invoke without breaking the loop. An action with no monitors gives
            // an empty list, and nothing runs.
            monitors = monitors == null ? new ArrayList<>() : new ArrayList<>(monitors);
        }
        for (IMonitor monitor : monitors) {
            monitor.invoke(context, intent);
        }
    }
}
