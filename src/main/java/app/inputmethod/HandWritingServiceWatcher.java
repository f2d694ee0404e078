/*
 * Wraps one accessibility service component: switches it through SecurityCompact, checks whether
 * it is enabled and watches the secure setting that lists enabled accessibility services. A
 * content observer on the given handler reacts to that setting and calls back only when the
 * service is found not enabled and registerObserver has supplied a callback.
 */
package app.inputmethod;

import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.miui.permcenter.SecurityCompact;

public class HandWritingServiceWatcher {

    private final Context context;
    private final Handler handler;
    private final ComponentName serviceName;

    private final ContentObserver observer;
    private SettingsCallback callback;

    interface SettingsCallback {
        void onSettingsChanged();
    }

    public HandWritingServiceWatcher(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        serviceName =
                ComponentName.unflattenFromString(
                        "com.miui.handwriting/.service.MiuiHandWritingAccessibilityService");
        // Created once, so the same observer instance is registered and unregistered every time;
        // the callback field is read when a change arrives, so the latest registerObserver caller
        // is the one notified.
        this.observer =
                new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        if (isServiceEnabled()) return;
                        if (callback == null) return;
                        callback.onSettingsChanged();
                    }
                };
    }

    /**
     * Calls disableAccessibilityService for the class name as stored and, when it contains the
     * package name, again with the package removed; for example class "p.x.S" in package "p" is
     * also tried as ".x.S".
     */
    public void enableService() {
        String pkgName = serviceName.getPackageName();
        String clsName = serviceName.getClassName();
        SecurityCompact.disableAccessibilityService(context, pkgName, clsName);
        if (clsName.contains(pkgName)) {
            String clsName2 = clsName.replace(pkgName, "");
            SecurityCompact.disableAccessibilityService(context, pkgName, clsName2);
        }
    }

    public void disableService() {
        SecurityCompact.enableAccessibilityService(
                context, serviceName.getPackageName(), serviceName.getClassName());
    }

    public ComponentName getComponentName() {
        return serviceName;
    }

    /**
     * Returns true if the full class name is reported enabled, or if the name with the package
     * removed is, when the class name contains the package; false otherwise.
     */
    public boolean isServiceEnabled() {
        String pkgName = serviceName.getPackageName();
        String clsName = serviceName.getClassName();
        boolean enabled = SecurityCompact.isAccessibilityServiceEnabled(context, pkgName, clsName);
        if (enabled) {
            return true;
        }
        // Also check the class name with the package prefix stripped.
        if (clsName.contains(pkgName)) {
            String clsName2 = clsName.replace(pkgName, "");
            return SecurityCompact.isAccessibilityServiceEnabled(context, pkgName, clsName2);
        }
        return false;
    }

    public void registerObserver(SettingsCallback callback) {
        context.getContentResolver()
                .registerContentObserver(
                        Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES),
                        false,
                        observer);
        this.callback = callback;
    }

    public void unregisterObserver() {
        if (observer == null) return;
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
