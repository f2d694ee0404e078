/*
 * Adds the games named in a JSON config to the game list, applying each config version only once.
 * parseConfig turns the string into package entries that share one expire time, and it saves the
 * version in preferences so the same version is not applied again. addGameConfig then adds each
 * entry that has not expired, is not excluded, is not already listed and resolves to an
 * ApplicationInfo.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GtAutoAddConfig {
    /**
     * Preference key for the last applied config version; parseConfig compares against it and
     * updates it.
     */
    private static final String KEY_CONFIG_VERSION = "gt_auto_add_config_version";

    public static void addGameConfig(Context context, String gtAutoAddConfig) {
        // Add games from GTCC config
        Log.i("GTCCManager", "handleGtAutoAddGameConfig: " + gtAutoAddConfig);
        if (TextUtils.isEmpty(gtAutoAddConfig)) {
            return;
        }
        List<ExpiringPackage> pkgs = parseConfig(gtAutoAddConfig);
        // Null means the JSON failed to parse. An empty list passes this check and adds nothing.
        if (pkgs == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<String> currentGames = GameSettingsHelper.getGameList(context);
        List<String> gameExclusiveList = GameSettingsHelper.getGameExclusiveList();
        for (ExpiringPackage expiringPackage : pkgs) {
            if (expiringPackage != null 
                    && now <= expiringPackage.expireTime 
                    && !gameExclusiveList.contains(expiringPackage.pkgName) 
                    && !currentGames.contains(expiringPackage.pkgName)) {
                // Entries whose ApplicationInfo cannot be resolved are skipped.
                ApplicationInfo appInfo = ActivityLauncher.getApplicationInfo(context, expiringPackage.pkgName);
                if (appInfo == null) {
                    continue;
                }
                GameSettingsHelper.addGame(context, appInfo.packageName, appInfo.uid);
                // Recording it here means a package repeated later in the same config is not added
                // twice.
                currentGames.add(appInfo.packageName);
            }
        }
    }

    private static List<ExpiringPackage> parseConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            List<ExpiringPackage> pkgs = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(value);
            long version = jsonObject.optLong("version", 0);
            // Only a strictly newer version is applied. With stored version 3, a config of version
            // 3 returns an empty list. A config with no version defaults to 0, and while nothing
            // is stored, 0 >= 0 also returns an empty list.
            if (PreferenceUtils.getPreferenceLong(KEY_CONFIG_VERSION, 0L) >= version) {
                return pkgs;
            }
            long deadline = jsonObject.optLong("expireTime");
            if (deadline <= 0) {
                return pkgs;
            }
            if (deadline <= System.currentTimeMillis()) {
                return pkgs;
            }
            JSONArray jsonArray = jsonObject.optJSONArray("pkgs");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String pkgName = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(pkgName)) {
                        pkgs.add(new ExpiringPackage(pkgName, deadline));
                    }
                }
                // The version is saved only when a pkgs array is present, and before any game is
                // added, so packages skipped later in addGameConfig are not retried for this
                // version.
                PreferenceUtils.setPreferenceLong(KEY_CONFIG_VERSION, version);
            }
            return pkgs;
        } catch (JSONException e) {
            Log.e("GTCCManager", "parseConfig: ", e);
            return null;
        }
    }

    /**
     * 限时名单的包名和过期时间。
     */
    public static class ExpiringPackage {
        private String pkgName;
        private long expireTime; // in millisecond time stamp

        public ExpiringPackage(String pkgName, long expireTime) {
            this.pkgName = pkgName;
            this.expireTime = expireTime;
        }

        public String getPkgName() {
            return pkgName;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }
}
