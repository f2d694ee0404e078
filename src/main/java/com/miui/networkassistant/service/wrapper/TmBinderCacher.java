/*
 * A lazily created singleton that binds and unbinds TrafficManageService for a caller's
 * ServiceConnection, always through the Application instance.
 */
package com.miui.networkassistant.service.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.miui.networkassistant.service.tm.TrafficManageService;
import com.miui.securitycenter.Application;

/**
 * Binds screens to TrafficManageService with the application context, so a binding outlives no
 * activity.
 */
public class TmBinderCacher {
    private static TmBinderCacher sInstance;

    public static synchronized TmBinderCacher getInstance() {
        if (sInstance == null) {
            sInstance = new TmBinderCacher();
        }
        return sInstance;
    }

    public void bindTmService(ServiceConnection connection) {
        Context context = Application.getInstance();
        // BIND_AUTO_CREATE starts the service if it is not already running while this binding
        // lasts.
        context.bindService(new Intent(context, TrafficManageService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindTmService(ServiceConnection connection) {
        // Uses the same Application context as the bind. The connection must be one passed to
        // bindTmService, because unbindService throws IllegalArgumentException for an unregistered
        // one.
        Application.getInstance().unbindService(connection);
    }
}
