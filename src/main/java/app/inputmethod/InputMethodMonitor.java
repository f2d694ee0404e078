/*
 * A broadcast receiver that registers itself in its constructor for package-added and
 * package-removed broadcasts, which are delivered on the given handler. On a broadcast for the
 * watched package, it re-checks whether the package is installed and calls the listener's enabled
 * or disabled method. stop unregisters the receiver only once.
 */
package app.inputmethod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;

/**
 * Watches whether the handwriting app is installed: package adds and removals of it are reported
 * to the listener on the given handler.
 */
public class InputMethodMonitor extends BroadcastReceiver {
    private static final String PACKAGE = "com.miui.handwriting";

    interface InputMethodListener {
        void onInputMethodDisabled();

        void onInputMethodEnabled();
    }

    private final Context context;
    private final InputMethodListener listener;
    /**
     * Stays false until refresh runs or a matching broadcast arrives; the constructor does not
     * check, so call refresh before relying on isInstalled.
     */
    private boolean installed;
    private boolean registered;

    public InputMethodMonitor(Context context, Handler handler, InputMethodListener listener) {
        this.context = context;
        this.listener = listener;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and a filter without this data scheme would
        // match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter, null, handler);
        registered = true;
    }

    public void refresh() {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
    }

    public boolean isInstalled() {
        return installed;
    }

    public void stop() {
        // Guarded so that a second stop does not unregister again, which the platform rejects with
        // an exception.
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || !PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
            return;
        }
        refresh();
        if (installed) {
            listener.onInputMethodEnabled();
        } else {
            listener.onInputMethodDisabled();
        }
    }
}
