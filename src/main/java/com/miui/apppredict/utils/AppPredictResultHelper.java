/*
 * Saves the merged ranking from AppPredictManager as a JSON array string in PredictCountTracker's
 * preferences and reads it back for widgets. Until savePredictList has run, getSavedAppList
 * returns an empty list. getInternalAppList filters the saved ranking for one widget and keeps its
 * order.
 */
package com.miui.apppredict.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.predict.AppPredictManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Keeps the latest merged prediction in the predict preferences, so widgets and AI-service callers
 * read it without running the models again.
 */
public abstract class AppPredictResultHelper {
    private static final String TAG = "AppPredictResultHelper";
    private static final String KEY_PREDICT_LIST = "key_predict_result_list";
    /** The top 20 of the ranking are kept, the range the click statistics count. */
    private static final int SAVED_COUNT = 20;

    public static void savePredictList() {
        // Asks the manager for at most SAVED_COUNT packages of the combined ranking.
        List<String> apps = AppPredictManager.getInstance().getCommixturePredictApps(SAVED_COUNT);
        // apply writes in the background, and readers in this process see the new list
        // immediately.
        PredictCountTracker.predictPrefs.edit().putString(KEY_PREDICT_LIST, new JSONArray(apps).toString()).apply();
    }

    /** The saved ranking, best first; empty when nothing was saved yet. */
    public static List<String> getSavedAppList() {
        List<String> apps = new ArrayList<>();
        try {
            // The default "[]" gives an empty list when nothing was saved; unparsable text is
            // logged and also gives an empty list.
            JSONArray array = new JSONArray(PredictCountTracker.predictPrefs.getString(KEY_PREDICT_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // optString turns a missing or null element into an empty string, which
                // getInternalAppList then skips.
                apps.add(array.optString(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "getSavedAppList", e);
        }
        return apps;
    }

    /**
     * The saved ranking for one widget: empty, black-listed, repeated and no longer launchable apps
     * are skipped, and at most size apps are returned.
     */
    public static List<String> getInternalAppList(Context context, int appWidgetId, int size, Set blacklist) {
        PackageManager pm = context.getPackageManager();
        List<String> apps = new ArrayList<>();
        for (String pkg : getSavedAppList()) {
            // The cap is checked before each element, so a size of 0 returns an empty list.
            if (apps.size() >= size) {
                break;
            }
            // For example, saved [a, b, a, c] with blacklist {b} and size 2 gives [a, c], provided
            // both can be launched; a blacklist entry must match the stored name exactly.
            if (TextUtils.isEmpty(pkg) || apps.contains(pkg) || (blacklist != null && blacklist.contains(pkg))) {
                continue;
            }
            // Launchability is checked on the name passed through XSpaceUtils.stripProcessSuffix,
            // but the stored name is what gets added.
            if (pm.getLaunchIntentForPackage(XSpaceUtils.stripProcessSuffix(pkg)) == null) {
                continue;
            }
            apps.add(pkg);
        }
        // appWidgetId is used only in this log line, so every widget gets the same list for the
        // same size and blacklist.
        Log.d(TAG, "getInternalAppList: appWidgetId = " + appWidgetId + " size = " + apps.size());
        return apps;
    }
}
