/*
 * Keeps a process-wide cache of per-package label, uid and name records, plus soft-referenced
 * lists of installed packages and of two package-name lists read from JSON assets. Lookups check
 * appInfoMap first and fill it from PackageManager on a miss. Two receivers registered in the
 * constructor keep the caches current: a locale change empties appInfoMap, and package removal or
 * replacement drops that package's entry and notifies the listener. Every package broadcast also
 * clears the installed-packages list, so the next getInstalledPackages call queries again. The
 * lock object serializes that list between readers and the receiver's background task.
 */
package app.cache2;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import app.common.IoUtils;
import app.power.BackgroundExecutor;
import com.miui.common.utils.ReceiverUtils;
import predownload.PredownloadV2Helper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AppInfoHelper {
    private static AppInfoHelper instance;
    /**
     * Package name to AppInfo, read by lookups and written by both receivers, the package receiver
     * from its executor task, hence the concurrent map.
     */
    private ConcurrentHashMap appInfoMap;
    private PackageManager packageManager;
    private ActivityManager mActivityManager;
    /**
     * Each list cache sits behind a SoftReference that the collector may clear under memory
     * pressure; readers treat a null or empty list as a miss and reload.
     */
    private SoftReference installedPackagesCache;
    private SoftReference financialPackagesCache;
    private SoftReference photographyPackagesCache;
    private final Object lock = new Object();
    /**
     * Held weakly, so a listener that is otherwise unreferenced can be collected, after which
     * notifications stop without error.
     */
    private WeakReference listener;

    private class LocaleChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Cached labels were loaded under the old locale, so every entry is dropped and
            // rebuilt lazily on the next lookup.
            appInfoMap.clear();
        }
    }

    private class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts without an action cannot be classified, so they are ignored before any
            // work is queued.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            BackgroundExecutor.execute(new Runnable() {
                public void run() {
                    // Only removal and replacement invalidate a single entry; an added package has
                    // no cached record yet.
                    if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED") ||
                            intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
                        Uri uri = intent.getData();
                        if (uri == null) {
                            return;
                        }
                        // For a package URI such as package:com.example.app the scheme-specific
                        // part is the bare name com.example.app, which is the map key.
                        String packageName = uri.getSchemeSpecificPart();
                        appInfoMap.remove(packageName);
                        if (listener != null) {
                            CacheChangeListener l = (CacheChangeListener) listener.get();
                            if (l != null) {
                                l.onCacheChanged();
                            }
                        }
                    }
                    // Runs for all three actions, including PACKAGE_ADDED, because the installed
                    // list changes in every case; clearing the SoftReference makes
                    // getInstalledPackages see null and query again.
                    synchronized (lock) {
                        installedPackagesCache.clear();
                    }
                    PredownloadV2Helper.INSTANCE.onPackageChanged(intent);
                }
            });
        }
    }

    public interface CacheChangeListener {
        void onCacheChanged();
    }

    private AppInfoHelper(Context context) {
        appInfoMap = new ConcurrentHashMap();
        // Starting with empty lists means get() returns non-null on first use, and the isEmpty
        // checks treat that as a miss and load.
        installedPackagesCache = new SoftReference(new ArrayList());
        financialPackagesCache = new SoftReference(new ArrayList());
        photographyPackagesCache = new SoftReference(new ArrayList());
        // Only the application context is kept, so the singleton does not pin whatever context the
        // first caller passed.
        context = context.getApplicationContext();
        packageManager = context.getPackageManager();
        mActivityManager = (ActivityManager) context.getSystemService("activity");

        // 4 = Context.RECEIVER_NOT_EXPORTED
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // Package broadcasts carry a package: data URI, and a filter with actions but no matching
        // data scheme would not receive them.
        intentFilter.addDataScheme("package");
        ReceiverUtils.registerReceiver(context, new PackageChangeReceiver(), intentFilter, 4);

        intentFilter = new IntentFilter("android.intent.action.LOCALE_CHANGED");
        ReceiverUtils.registerReceiver(context, new LocaleChangeReceiver(), intentFilter, 4);
    }

    // Reads a JSON array of package names from the assets; null if the file could not be opened or parsed.
    private ArrayList loadPackageListFromAssets(Context context, String assetsFileName) {
        ArrayList packageList = null;
        InputStream inputStream = null;
        AssetManager asset = context.getAssets();
        try {
            inputStream = asset.open(assetsFileName);
            // Each element is stored via toString, so a JSON array ["a", 5] yields the strings "a"
            // and "5".
            JSONArray jsonArray = new JSONArray(IoUtils.readToString(inputStream));
            packageList = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                packageList.add(jsonArray.get(i).toString());
            }
        } catch (FileNotFoundException e) {
            Log.e("AppCacheManager", "FileNotFoundException when openContextFile : ", e);
        } catch (IOException e) {
            Log.e("AppCacheManager", "IOException when openContextFile : ", e);
        } catch (JSONException e) {
            Log.e("AppCacheManager", "JSONException when openContextFile : ", e);
        } finally {
            IoUtils.closeInputStream(inputStream);
        }
        // Null means loading failed, while an empty list means the asset held an empty array;
        // callers here treat both as empty.
        return packageList;
    }

    public static AppInfoHelper getInstance(Context context) {
        AppInfoHelper appInfoHelper;
        synchronized (AppInfoHelper.class) {
            if (instance == null) {
                // Created once under the class lock; later calls ignore their context argument and
                // return the same instance.
                instance = new AppInfoHelper(context.getApplicationContext());
            }
            appInfoHelper = instance;
        }
        return appInfoHelper;
    }

    private void addPackageInfo(PackageInfo packageInfo) {
        AppInfo appInfo = new AppInfo();
        // The map key comes from packageInfo.packageName, while the stored name comes from
        // applicationInfo.packageName.
        appInfo.setLabel(((PackageItemInfo) packageInfo.applicationInfo).loadLabel(packageManager).toString());
        appInfo.setUid(packageInfo.applicationInfo.uid);
        appInfo.setPackageName(packageInfo.applicationInfo.packageName);
        appInfoMap.put(packageInfo.packageName, appInfo);
    }

    public AppInfo getAppInfo(ApplicationInfo applicationInfo) {
        String packageName = applicationInfo.packageName;
        AppInfo appInfo = (AppInfo) appInfoMap.get(packageName);
        // On a miss the label is loaded from the passed ApplicationInfo without any PackageManager
        // query for the info itself, and the result is cached under its package name.
        if (appInfo == null) {
            CharSequence label = ((PackageItemInfo) applicationInfo).loadLabel(packageManager);
            appInfo = new AppInfo();
            appInfo.setLabel(label.toString());
            appInfo.setUid(applicationInfo.uid);
            appInfo.setPackageName(applicationInfo.packageName);
            this.appInfoMap.put(packageName, appInfo);
        }
        return appInfo;
    }

    public AppInfo getAppInfoByPackageName(String packageName) throws PackageManager.NameNotFoundException {
        AppInfo appInfo = null;
        if (packageName == null) {
            return null;
        }
        appInfo = (AppInfo) this.appInfoMap.get(packageName);
        if (appInfo == null) {
            // Throws NameNotFoundException to the caller when the package is not installed, and
            // nothing is cached in that case.
            ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(packageName, 0);
            appInfo = new AppInfo();
            appInfo.setLabel(((PackageItemInfo) applicationInfo).loadLabel(this.packageManager).toString());
            appInfo.setUid(applicationInfo.uid);
            appInfo.setPackageName(applicationInfo.packageName);
            this.appInfoMap.put(packageName, appInfo);
        }
        return appInfo;
    }

    public ArrayList getFinancialPackages(Context context) {
        ArrayList result = (ArrayList) financialPackagesCache.get();
        // A cached empty list is not trusted, so a missing or empty asset is reread on every call.
        if (result != null && !result.isEmpty()) {
            return result;
        }
        result = new ArrayList();
        ArrayList loaded = loadPackageListFromAssets(context, "financial_package_top");
        if (loaded != null) {
            result.addAll(loaded);
        }
        financialPackagesCache = new SoftReference(result);
        return result;
    }

    public AppInfo resolveAppInfo(String packageName, List resolveInfos) {
        AppInfo appInfo = null;
        if (packageName == null) {
            return null;
        }
        appInfo = (AppInfo) this.appInfoMap.get(packageName);
        if (appInfo == null) {
            // On a completely empty map, every installed package that appears among the resolved
            // activities is cached in one pass, so later lookups for the others hit the map.
            if (this.appInfoMap.isEmpty()) {
                HashSet<String> packageNames = new HashSet();
                for (ResolveInfo resolveInfo : (List<ResolveInfo>) resolveInfos) {
                    packageNames.add(resolveInfo.activityInfo.packageName);
                }
                // The requested name is cached only if it appears in resolveInfos and is
                // installed; otherwise the final get returns null.
                for (PackageInfo packageInfo : (List<PackageInfo>) getInstalledPackages()) {
                    if (packageNames.contains(packageInfo.packageName)) {
                        addPackageInfo(packageInfo);
                    }
                }
            } else {
                // With a warm map only the one package is fetched; if it is not installed the
                // trace is printed and null is returned.
                try {
                    addPackageInfo(this.packageManager.getPackageInfo(packageName, 0));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return (AppInfo) this.appInfoMap.get(packageName);
    }

    public List getInstalledPackages() {
        synchronized (lock) {
            ArrayList<PackageInfo> packageInfos = (ArrayList) this.installedPackagesCache.get();
            // Null means the collector or a package broadcast cleared the cache, and empty covers
            // the initial list or a query that returned nothing.
            if (packageInfos == null || packageInfos.isEmpty()) {
                packageInfos = new ArrayList();
                try {
                    // 4288 = GET_SIGNATURES | GET_META_DATA | GET_PERMISSIONS
                    packageInfos.addAll(this.packageManager.getInstalledPackages(4288));
                    // Replaced only after a successful query; on an exception an empty list is
                    // returned and the old reference stays, so the next call retries.
                    this.installedPackagesCache = new SoftReference(packageInfos);
                } catch (Exception e) {
                    Log.e("AppCacheManager", "getInstalledPkgList: ", e);
                }
            }
            // Callers receive the cached list itself, not a copy, so changes they make affect
            // later callers.
            return packageInfos;
        }
    }

    public ArrayList getPhotographyPackages(Context context) {
        ArrayList result = (ArrayList) photographyPackagesCache.get();
        // Same reuse and reload rule as getFinancialPackages, using the photography asset.
        if (result != null && !result.isEmpty()) {
            return result;
        }
        result = new ArrayList();
        ArrayList loaded = loadPackageListFromAssets(context, "photography_package_top");
        if (loaded != null) {
            result.addAll(loaded);
        }
        photographyPackagesCache = new SoftReference(result);
        return result;
    }

    public List getRunningProcesses() {
        List runningAppProcesses = null;
        synchronized (this.lock) {
            // Queried under the same lock as the installed-packages cache, so it never runs while
            // that list is being loaded or cleared.
            runningAppProcesses = mActivityManager.getRunningAppProcesses();
        }
        return runningAppProcesses;
    }

    public void setListener(CacheChangeListener cacheChangeListener) {
        // A null argument leaves any previously registered listener in place.
        if (cacheChangeListener != null) {
            this.listener = new WeakReference(cacheChangeListener);
        }
    }
}
