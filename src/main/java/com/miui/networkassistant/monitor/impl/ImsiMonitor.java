/*
 * Subscribes to SIM state change broadcasts through the global receiver, but its handler only logs
 * the received action.
 */
package com.miui.networkassistant.monitor.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.networkassistant.monitor.GolbalReceiver;
import com.miui.networkassistant.monitor.IMonitor;

public class ImsiMonitor implements IMonitor {
    private static final String TAG = "ImsiMonitor";

    @Override
    public void invoke(Context context, Intent intent) {
        String action = intent.getAction();
        // The logging tag is a literal equal to TAG.
        Log.i("ImsiMonitor", String.format("invoked:%s", action));

    }

    @Override
    public void register() {
        GolbalReceiver.addMonitor("android.intent.action.SIM_STATE_CHANGED", this);
    }

}
