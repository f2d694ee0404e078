/*
 * Keeps a map of feature entries, keyed by feature name, parsed from the JSON string stored under
 * "function_feature" in app settings when the singleton is built or refresh is called.
 * saveIfNotMainThread re-reads the accessibility package's version and enabled state off the main
 * thread. It recomputes the AI pick sound flag only when these changed, then writes the whole map
 * back as JSON. hasFeature answers from the map in memory, so an update is visible without a
 * reload.
 */
package com.miui.soltezo.utils;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.common.utils.GsonUtils;
import com.miui.securitycenter.Application;

import app.conversation2.SimultaneousInterpreter;
import app.settings.AppSettingsPrefs;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FunctionFeatureManager {
    private static final Gson gson = new Gson();
    private static volatile FunctionFeatureManager instance;
    private Map features;

    // The field names are the keys of an entry in the stored JSON, so they must not change.
    public static class FeatureEntry {
        // whether the feature is active
        public boolean c;

        // whether the providing app is enabled
        public boolean d;

        // package name of the providing app
        public String a;

        // version code of the providing app
        public int b;

        /**
         * A fresh entry starts at version 0 and disabled, so an app that is not installed gives no
         * change on the first check and nothing is stored.
         */
        public boolean isChanged(int versionCode2, boolean appEnabled2) {
            return this.d != appEnabled2 || this.b != versionCode2;
        }
    }

    private boolean updateAiPickSoundFeature() {
        String key = "feature_ai_pick_sound";
        FeatureEntry entry = (FeatureEntry) this.features.get(key);
        if (entry == null) {
            entry = new FeatureEntry();
        }
        String pkg = "com.miui.accessibility";
        entry.a = pkg;
        PackageInfo packageInfo = getPackageInfo2(pkg);
        int versionCode = packageInfo == null ? 0 : packageInfo.versionCode;
        boolean appEnabled = packageInfo != null && packageInfo.applicationInfo.enabled;
        boolean changed = entry.isChanged(versionCode, appEnabled);
        // The support check runs, and the entry is put into the map, only on a change; otherwise
        // saveToPrefs skips the write.
        if (changed) {
            entry.b = versionCode;
            entry.d = appEnabled;
            boolean active = false;
            if (appEnabled) {
                if (SimultaneousInterpreter.companion.isSupportAiPickSound()) {
                    active = true;
                }
            }
            entry.c = active;
            this.features.put(key, entry);
        }
        return changed;
    }

    public static FunctionFeatureManager getInstance() {
        // Double-checked with a volatile field, so the constructor, which reads preferences, runs
        // once.
        if (instance == null) {
            synchronized (FunctionFeatureManager.class) {
                if (instance == null) {
                    instance = new FunctionFeatureManager();
                }
            }
        }
        return instance;
    }

    private FunctionFeatureManager() {
        load();
    }

    private PackageInfo getPackageInfo2(String packageName) {
        try {
            return Application.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Log.w("FunctionFeatureManager", "get package info error");
            return null;
        }
    }

    private static Map parseFeatureMap(String json) {
        try {
            // gson is a static final set at class load, so the null branch is not taken; a parse
            // failure yields an empty concurrent map so later lookups still work.
            return gson != null ? (Map) gson.fromJson(json, (Type) new TypeToken<Map<String, FeatureEntry>>() {
            }.getType()) : null;
        } catch (Exception e) {
            Log.w("FunctionFeatureManager", "parse json to map for conversation feature");
            return new ConcurrentHashMap();
        }
    }

    private void load() {
        readFromPrefs();
    }

    private void readFromPrefs() {
        // Replaces the whole map, dropping any unsaved entries; the "{}" default parses to an
        // empty map.
        this.features = parseFeatureMap(AppSettingsPrefs.getString("function_feature", "{}"));
    }

    private void saveToPrefs() {
        // The instance lock keeps two background saves from interleaving the compare-and-update
        // with the write.
        synchronized (this) {
            if (updateAiPickSoundFeature()) {
                AppSettingsPrefs.putString("function_feature", GsonUtils.toJson(this.features));
            }
        }
    }

    public void refresh() {
        load();
    }

    public void saveIfNotMainThread() {
        // Only off the main thread, because a save does a package manager lookup and a preferences
        // write.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            saveToPrefs();
        }
    }

    public boolean hasFeature(String pkgName) {
        FeatureEntry feature = (FeatureEntry) this.features.get(pkgName);
        if (feature == null) {
            return false;
        }
        return feature.c;
    }
}
