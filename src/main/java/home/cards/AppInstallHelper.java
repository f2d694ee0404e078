/*
 * Tracks installed package names in memory and tells listeners about package changes. The set is
 * first filled from the AppInfoHelper package list when the singleton is built. A PackageReceiver
 * then keeps it current by adding names on install and removing them on uninstall, and removals
 * are also passed to DownloadStateHelper. Each change ends with a call to every registered
 * DataChangeListener with the changed package name.
 */
package home.cards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.common.utils.ReceiverUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cache2.AppInfoHelper;

public class AppInstallHelper {
    private static AppInstallHelper instance;

    // Installed package names; the values are unused.
    private HashMap packages;

    private ArrayList lists;

    /**
     * The instance is created lazily under the class lock. It keeps the application context rather
     * than the caller's context, and later calls ignore their argument.
     */
    public static AppInstallHelper getInstance(Context context) {
        synchronized (AppInstallHelper.class) {
            if (instance == null) {
                instance = new AppInstallHelper(context.getApplicationContext());
            }
            return instance;
        }
    }

    private AppInstallHelper(Context context) {
        this.packages = new HashMap();
        this.lists = new ArrayList();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // Package broadcasts carry their data as a "package:" URI, and an IntentFilter that
        // declares no scheme does not match intents that carry data, so without this line the
        // receiver would get no events.
        intentFilter.addDataScheme("package");
        ReceiverUtils.registerReceiver(context, new PackageReceiver(), intentFilter, 4);
        List<PackageInfo> packageInfoList = (List<PackageInfo>) AppInfoHelper.getInstance(context).getInstalledPackages();
        for (PackageInfo packageInfo : packageInfoList) {
            this.packages.put(packageInfo.packageName, null);
        }
    }

    /**
     * Answers only from the cached set, so the result reflects the initial snapshot plus the
     * broadcasts received since then.
     */
    public boolean isInstalled(String packageName) {
        return this.packages.containsKey(packageName);
    }

    private void notifyListeners(String packageName) {
        for (Object listener : this.lists) {
            ((DataChangeListener) listener).onPackageChanged(packageName);
        }
    }

    /**
     * The list allows duplicates, so a listener added twice is notified twice per change.
     */
    public void addListener(DataChangeListener listener) {
        if (listener != null) {
            this.lists.add(listener);
            return;
        }
        throw new NullPointerException(" listener is null");
    }

    /**
     * Removes only the first matching entry, so a listener added twice needs two calls to be
     * removed.
     */
    public void removeListener(DataChangeListener listener) {
        if (listener != null) {
            this.lists.remove(listener);
            return;
        }
        throw new NullPointerException(" listener is null");
    }

    private class PackageReceiver extends BroadcastReceiver {
        private PackageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String action = intent.getAction();
            // For data such as "package:com.example.app", this gives "com.example.app".
            String pkg = uri.getSchemeSpecificPart();
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            // The set is updated before listeners run, so a listener that calls isInstalled sees
            // the new state.
            if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                packages.put(pkg, null);
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                packages.remove(pkg);
                DownloadStateHelper.getInstance(context).onPackageRemoved(pkg);
            }
            // This runs for any action that reaches this point, not only for the two actions
            // handled above.
            notifyListeners(pkg);
        }
    }

    public static interface DataChangeListener {
        void onPackageChanged(String str);
    }
}
