/*
 * Builds the state that describes anti-fraud monitoring and can ask GuardService to post its
 * foreground notification. loadState reads the anti-fraud switch and loads the monitored apps
 * through loadMonitoredApps. With the switch off it returns a ServiceStartState, whose call
 * reaches startForegroundService. With the switch on it returns a ReadyState. Both carry the same
 * app list, in the order the repository gives the package names.
 */
package com.miui.antivirus.activity;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.miui.antivirus.service.GuardService;

import java.util.ArrayList;
import java.util.List;

import app.antivirus.accessibility.AntiFraudAppList;
import obbenex.stats.AccountRepository;
import kotlin.collections.CollectionsKt;
import com.miui.securitycenter.R;

public final class GuardServiceStarter {
    public static final Companion Companion = new Companion(null);
    private static final boolean enabled = true;
    private final Context context;

    public GuardServiceStarter(Context context) {
        this.context = context;
    }

    /**
     * Maps each saved package name to ActivityBindings.loadInstalledPackage's result, keeping the
     * order. The list is presized to the source's size when the source is a Collection, and to 10
     * otherwise.
     */
    private final List loadMonitoredApps() {
        Iterable iterable = AccountRepository.getMonitorEnableApps(this.context);
        int capacity = CollectionsKt.collectionSizeOrDefault(iterable, 10);
        ArrayList apps = new ArrayList(capacity);
        for (String packageName : (Iterable<String>) iterable) {
            PackageManager packageManager = this.context.getPackageManager();
            apps.add(ActivityBindings.loadInstalledPackage(packageManager, packageName));
        }
        return apps;
    }

    public Object loadState(Continuation continuation) {
        if (!enabled) {
            return ScanTypeMarker.ScanTypeLocalHolder.INSTANCE;
        }
        // The switch picks the state. Off gives a ServiceStartState built with enabled false,
        // which makes its call start the guard service. On gives a ReadyState, whose enabled is
        // fixed at true.
        boolean isAntiFraudEnabled = AntiFraudAppList.isEnabled();
        if (!isAntiFraudEnabled) {
            List monitoredApps = loadMonitoredApps();
            return new ServiceStartState(isAntiFraudEnabled, this, monitoredApps);
        }
        List monitoredApps2 = loadMonitoredApps();
        return new ReadyState(monitoredApps2);
    }

    /**
     * Asks GuardService to register its foreground notification before the short toast (0 is
     * Toast.LENGTH_SHORT) is shown.
     */
    public final void startForegroundService() {
        Context context = this.context;
        Intent intent = new Intent(context, GuardService.class).setAction("action_register_foreground_notification");
        context.startService(intent);
        Toast.makeText(this.context, R.string.guard_service_starter_toast_text, Toast.LENGTH_SHORT).show();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Result of loadState: the enabled flag and the loaded app list, both fixed at construction
     * and exposed through getters.
     */
    public abstract static class AppListState {
        private final boolean enabled;
        private final List monitoredApps;

        public AppListState(boolean enabled2, List monitoredApps) {
            this.enabled = enabled2;
            this.monitoredApps = monitoredApps;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final List getMonitoredApps() {
            return this.monitoredApps;
        }
    }
}
