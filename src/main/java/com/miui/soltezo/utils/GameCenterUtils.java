package com.miui.soltezo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.miui.common.utils.PackageUtils;
import com.miui.soltezo.model.ChildItem;

import app.settings.AppSettingsPrefs;

import java.util.ArrayList;
import java.util.List;

public abstract class GameCenterUtils {
    /**
     * Entries are "package,flag" strings, for example "com.x,1". An entry matches only when its
     * package part equals packageName.
     */
    private static ArrayList updateGameListEntry(String key, String packageName, boolean flag) {
        ArrayList list = AppSettingsPrefs.getList(key, new ArrayList());
        if (list == null || list.size() <= 0) {
            list = new ArrayList<>();
        } else {
            // Scans from the end and removes only the last match. The new entry is then appended,
            // so it becomes the latest one.
            int i = list.size();
            while (true) {
                i--;
                if (i < 0) {
                    break;
                }
                String item = (String) list.get(i);
                if (!TextUtils.isEmpty(item) && item.startsWith(packageName + ",")) {
                    list.remove(i);
                    break;
                }
            }
        }
        StringBuilder value = new StringBuilder();
        value.append(packageName);
        value.append(",");
        value.append(flag ? "1" : "0");
        list.add(value.toString());
        return list;
    }

    /**
     * A URL counts only when ConfigListReader.parseLong of it is above 0. The backup URL is tried
     * next, and null is returned if neither qualifies.
     */
    public static String getPlayableUrl(ChildItem item) {
        if (!TextUtils.isEmpty(item.getUrl()) && ConfigListReader.parseLong(item.getUrl()) > 0) {
            return item.getUrl();
        }
        if (TextUtils.isEmpty(item.getBackupUrl()) || ConfigListReader.parseLong(item.getBackupUrl()) <= 0) {
            return null;
        }
        return item.getBackupUrl();
    }

    /** Where the video is kept on the device; null while it is only on the server. */
    public static String getVideoPath(ChildItem item) {
        return item.getLocalPath();
    }

    /** A video on the server that is not on the device yet. */
    public static boolean isDownloadable(ChildItem item) {
        return !TextUtils.isEmpty(item.getVideoUrl()) && TextUtils.isEmpty(item.getLocalPath());
    }

    /** Whether the game center app is installed and enabled. */
    public static boolean isAvailable(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo("com.xiaomi.gamecenter", 0).enabled;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMiGameServiceInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, "com.xiaomi.migameservice");
    }

    /**
     * Looks only at the backup URL. A parsed value of 0 counts as missing, while a negative value
     * does not.
     */
    public static boolean isUrlMissing(ChildItem item) {
        return item == null || (TextUtils.isEmpty(item.getBackupUrl()) || ConfigListReader.parseLong(item.getBackupUrl()) == 0);
    }

    /**
     * Reads the last entry for packageName, so the most recently saved flag wins. For
     * example, "com.x,1" splits into ["com.x","1"] and gives true.
     */
    public static boolean hasFlagEnabled(String key, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        List<String> list = AppSettingsPrefs.getList(key, new ArrayList());
        if (list == null || list.size() <= 0) {
            return false;
        }
        String item = null;
        int i = list.size();
        while (true) {
            i--;
            if (i < 0) {
                break;
            }
            String tmp = (String) list.get(i);
            if (!TextUtils.isEmpty(tmp) && tmp.startsWith(packageName + ",")) {
                item = tmp;
                break;
            }
        }
        if (!TextUtils.isEmpty(item)) {
            // An entry with no comma, or nothing after it, reads as false.
            if (item.contains(",")) {
                String[] strings = item.split(",");
                if (strings.length > 1) {
                    return TextUtils.equals("1", strings[1]);
                }
            }
        }
        return false;
    }

    /**
     * Replaces this package's latest entry under key with the new flag and stores the list back.
     */
    public static void saveGameListEntry(String key, String packageName, boolean flag) {
        AppSettingsPrefs.putList(key, updateGameListEntry(key, packageName, flag));
    }
}
