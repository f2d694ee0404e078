/*
 * Keeps one app op per app in AppOpsManager in line with a mode and a package list read from cloud
 * settings. refreshNotificationModes reloads the mode and list and then writes the op for every
 * installed non-system app. updatePackageMode writes it for a single package from the stored mode
 * and list, so its result depends on what the last refresh loaded. Both methods do nothing on
 * international builds or when DeviceWindowUtils.getVersion() is below 10, and both set the op
 * through a reflective AppOpsManager.setMode call keyed by uid and package name.
 */
package com.miui.permcenter;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.cache2.AppInfoHelper;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;
import com.miui.support.provider.MiuiSettingsCompat;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalNotificationManager {
    /**
     * Op mode written for selected packages; every other package gets 0.
     */
    private static final int allowedMode;
    private static volatile LocalNotificationManager instance = null;
    private final AppOpsManager appOpsManager;
    private final ContentResolver contentResolver;
    /**
     * After a refresh this is always 0 or 1, because any other cloud value has no list and is
     * reset to 0. Before the first refresh it is 0 with an empty list, so every package gets 0.
     */
    private int mode;
    private final PackageManager packageManager;
    private final Set packageList = new HashSet();

    static {
        allowedMode = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P ? 4 : 3;
    }

    private LocalNotificationManager(Context context) {
        this.appOpsManager = (AppOpsManager) context.getSystemService("appops");
        this.packageManager = context.getPackageManager();
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Only the first caller's context is used, because the system services are taken from it once
     * in the constructor.
     */
    public static LocalNotificationManager getInstance(Context context) {
        synchronized (LocalNotificationManager.class) {
            if (instance == null) {
                instance = new LocalNotificationManager(context);
            }
        }
        return instance;
    }

    /**
     * Applies the current mode and list to one package. It is skipped on international builds and
     * when DeviceWindowUtils.getVersion() is below 10.
     */
    public void updatePackageMode(String packageName) {
        int opMode;
        if (!Build.IS_INTERNATIONAL_BUILD && this.packageList != null && DeviceWindowUtils.getVersion() >= 10) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = this.packageManager.getPackageInfo(packageName, 0);
            } catch (Exception e) {
                Log.e("LocalNotificationMgr", "getPackageInfo exception!", e);
            }
            // Only app uids (app id 10000 or above) without ApplicationInfo's system flag (bit 1)
            // are changed. A failed lookup leaves packageInfo null and skips the package.
            if (packageInfo != null && UserUtils.getAppId(packageInfo.applicationInfo.uid) >= 10000 && (packageInfo.applicationInfo.flags & 1) == 0) {
                int currentMode = this.mode;
                // Mode 0 gives allowedMode only to listed packages, and mode 1 gives it only to
                // unlisted ones. Example with list {a}: in mode 0, a gets allowedMode and b gets
                // 0; in mode 1, a gets 0 and b gets allowedMode.
                if (currentMode == 0) {
                    opMode = this.packageList.contains(packageName) ? allowedMode : 0;
                } else {
                    // In mode 1, an empty list here gives every package 0.
                    opMode = (currentMode != 1 || this.packageList.size() == 0 || this.packageList.contains(packageName)) ? 0 : allowedMode;
                }
                Log.i("LocalNotificationMgr", "pkg: " + packageName + " mode:" + opMode);
                AppOpsManager appOpsManager = this.appOpsManager;
                Class cls = Integer.TYPE;
                reflect.ReflectMethodInvoker.invoke("LocalNotificationMgr", appOpsManager, "setMode", new Class[]{cls, cls, String.class, cls}, 10033, packageInfo.applicationInfo.uid, packageInfo.packageName, opMode);
            }
        }
    }

    public void refreshNotificationModes() {
        List list;
        if (!Build.IS_INTERNATIONAL_BUILD && DeviceWindowUtils.getVersion() >= 10) {
            // The list is rebuilt on every refresh, so packages dropped from the cloud data stop
            // being selected.
            this.packageList.clear();
            this.mode = MiuiSettingsCompat.SettingsCloudData.b(this.contentResolver, "local_notification_mode", "mode", 0);
            Log.i("LocalNotificationMgr", "mode: " + this.mode);
            int currentMode = this.mode;
            if (currentMode == 0) {
                list = MiuiSettingsCompat.SettingsCloudData.c(this.contentResolver, "local_notification_blocks");
            } else {
                // Mode 0 reads the blocks list and mode 1 reads the exceptions list; any other
                // mode gets no list and falls into the reset below.
                list = currentMode == 1 ? MiuiSettingsCompat.SettingsCloudData.c(this.contentResolver, "local_notification_exceptions") : null;
            }
            if (list == null || list.size() == 0) {
                this.mode = 0;
                this.packageList.clear();
                Log.e("LocalNotificationMgr", "No notification cloud data! reset mode to 0 and clear list");
            } else {
                try {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        // Each entry is parsed as a JSON object whose "list" array holds package
                        // names, and empty entries and empty names are skipped. A parse error
                        // stops the loop but keeps the names already added.
                        if (!TextUtils.isEmpty(next.toString())) {
                            JSONArray optJSONArray = new JSONObject(next.toString()).optJSONArray("list");
                            if (optJSONArray != null) {
                                for (int index = 0; index < optJSONArray.length(); index++) {
                                    String string = optJSONArray.getString(index);
                                    if (!TextUtils.isEmpty(optJSONArray.getString(index))) {
                                        this.packageList.add(string);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("LocalNotificationMgr", "updateLocalNotificationList exception!", e);
                }
            }
            List installedPackages;
            try {
                // If the installed packages can't be read, the method returns after the mode and
                // list were already updated, so no op is written in this pass.
                installedPackages = AppInfoHelper.getInstance(Application.getInstance()).getInstalledPackages();
            } catch (Exception e) {
                Log.e("LocalNotificationMgr", "updateLocalNotificationList: ", e);
                return;
            }
            for (PackageInfo packageInfo : (List<PackageInfo>) installedPackages) {
                if (UserUtils.getAppId(packageInfo.applicationInfo.uid) >= 10000 && (packageInfo.applicationInfo.flags & 1) == 0) {
                    int packageMode = this.mode;
                    int allowed = allowedMode;
                    int opMode = 0;
                    // This is the same rule as updatePackageMode. Mode 1 with an empty list can't
                    // reach this point, because an empty list was reset to mode 0.
                    if (packageMode == 0) {
                        if (this.packageList.contains(packageInfo.packageName)) {
                            opMode = allowed;
                        }
                    } else if (packageMode == 1 && !this.packageList.contains(packageInfo.packageName)) {
                        opMode = allowed;
                    }
                    AppOpsManager appOpsManager = this.appOpsManager;
                    Class cls = Integer.TYPE;
                    reflect.ReflectMethodInvoker.invoke("LocalNotificationMgr", appOpsManager, "setMode", new Class[]{cls, cls, String.class, cls}, 10033, packageInfo.applicationInfo.uid, packageInfo.packageName, opMode);
                }
            }
            Log.i("LocalNotificationMgr", "updateLocalNotificationList success!");
        }
    }
}
