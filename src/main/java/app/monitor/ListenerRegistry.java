/*
 * Singleton that fans out package install and removal broadcasts to registered listeners. receive
 * stores each listener behind a WeakReference keyed by hashCode. startMonitor registers one shared
 * BroadcastReceiver for PACKAGE_ADDED and PACKAGE_REMOVED with the package data scheme. onReceive
 * takes the package name from the intent's data URI and calls the matching callback on every
 * listener still reachable. stopMonitor clears the map and unregisters the receiver, and both
 * start and stop catch any Throwable and only log it.
 */
package app.monitor;

import kotlin.ResultKt;
import kotlin.Result;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ListenerRegistry {
    public static final ListenerRegistry INSTANCE = new ListenerRegistry();
    // Listeners held weakly, keyed by their hash code.
    private static final Map receivers = new ConcurrentHashMap<>();
    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            Uri data = intent.getData();
            String packageName = null;
            if (data != null) {
                // For a package URI the scheme-specific part is the package name, so
                // package:com.example.app yields com.example.app; a missing URI leaves an empty
                // name.
                packageName = data.getSchemeSpecificPart();
            }
            if (packageName == null) {
                packageName = "";
            }
            Log.i("ApplicationInstallMonitor", "monitor pkgName : " + packageName + " , action : " + action);
            Iterator it = ((Iterable) getReceivers().values()).iterator();
            while (it.hasNext()) {
                // Any action other than the two handled ones still walks the map but calls nothing
                // on the listeners.
                Reference reference = (WeakReference) it.next();
                if (TextUtils.equals(action, "android.intent.action.PACKAGE_ADDED")) {
                    // A reference whose listener has been garbage collected returns null and is
                    // skipped, but its entry stays in the map until stopMonitor clears it.
                    PackageInstallListener listener = (PackageInstallListener) reference.get();
                    if (listener != null) {
                        listener.onPackageAdded(packageName);
                    }
                } else if (TextUtils.equals(action, "android.intent.action.PACKAGE_REMOVED")) {
                    PackageInstallListener listener = (PackageInstallListener) reference.get();
                    if (listener != null) {
                        listener.onPackageRemoved(packageName);
                    }
                }
            }
        }
    };

    private ListenerRegistry() {
    }

    public static final Map getReceivers() {
        return receivers;
    }

    public static final WeakReference receive(PackageInstallListener listener) {
        if (listener == null) {
            return null;
        }
        // Two listeners with equal hash codes share a key, so the later one replaces the earlier;
        // the return value is the replaced reference, or null when the key was new.
        return (WeakReference) receivers.put(listener.hashCode(), new WeakReference<>(listener));
    }

    public static final void startMonitor(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object outcome;
        try {
            Result.Companion companion = Result.Companion;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            intentFilter.addDataScheme("package");
            ReceiverUtils.registerReceiver(context, receiver, intentFilter, 4);
            Log.i("ApplicationInstallMonitor", "startMonitor");
            // Assigning a non-failure value here makes the check below log an error only when
            // registration threw.
            outcome = intentFilter;
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            outcome = ResultKt.createFailure(th);
        }
        Throwable th2 = (outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null);
        if (th2 != null) {
            Log.e("ApplicationInstallMonitor", "startMonitor fail " + th2);
        }
    }

    public static final void stopMonitor(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object outcome;
        try {
            Result.Companion companion = Result.Companion;
            // The map is cleared before unregistering, so listeners are dropped even if
            // unregisterReceiver throws, for example when the receiver was never registered.
            receivers.clear();
            context.unregisterReceiver(receiver);
            outcome = Log.i("ApplicationInstallMonitor", "stopMonitor");
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            outcome = ResultKt.createFailure(th);
        }
        Throwable th2 = (outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null);
        if (th2 != null) {
            Log.i("ApplicationInstallMonitor", "exitMonitor fail " + th2);
        }
    }
}
