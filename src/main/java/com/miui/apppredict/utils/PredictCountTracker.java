/*
 * Counts taps on predicted apps per day in shared preferences and reports the previous day's
 * tallies as OneTrack events. Four record methods follow one pattern, each with its own date key,
 * total key and per-index key family built by a key helper. On the first call of a new day, a
 * record method passes the stored date and total to the matching upload method, which reads and
 * zeroes indices 0 to 19 and -100, and then restarts the counters at 1. The config, widget-click
 * and track methods send events at once without touching the counters, and every event passes
 * through the single static oneTrack client.
 */
package com.miui.apppredict.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.predict.AppPredictManager;

import com.miui.analytics.AnalyticsUtil;
import com.miui.securitycenter.Application;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PredictCountTracker {
    /**
     * Built once when the class loads, from the application context, with exception catching,
     * automatic activity tracking and GAID all switched off.
     */
    private static final OneTrack oneTrack = OneTrack.createInstance(Application.I(),
            new Configuration.Builder().setAppId("ONETRACK_APP_ID").setChannel("predict").setExceptionCatcherEnable(false).setAutoTrackActivityAction(false).setMode(OneTrack.Mode.APP).setGAIDEnable(false).build());
    /**
     * Mode 0 is Context.MODE_PRIVATE; being public, other code can read and write the same
     * counters this class keeps.
     */
    public static final SharedPreferences predictPrefs = Application.I().getSharedPreferences("predict_sp_key", 0);

    /**
     * The index is appended to the key. Other parts of this class upload indices 0 to 19 and
     * -100.
     */
    public static void recordBayesNewClick(int index) {
        // The per-index count and the daily total are read before the date check; in the new-day
        // branch only the total is used, as the figure handed to the upload.
        String bayesNewClickKey = bayesNewClickKey(index);
        SharedPreferences sharedPreferences = predictPrefs;
        int indexCount = sharedPreferences.getInt(bayesNewClickKey, 0);
        int totalCount = sharedPreferences.getInt("bayes_new_predict_count_new", 0);
        String today = AppFilterUtils.formatDate(System.currentTimeMillis());
        String savedDate = sharedPreferences.getString("bayes_new_predict_date_new", "");
        // On first use the saved date is empty and never equals today, but the upload then returns
        // at once because the total is 0.
        if (!TextUtils.equals(savedDate, today)) {
            uploadBayesNewData(savedDate, totalCount);
            // This edit is applied after the upload's own apply, so its 1 for the tapped index
            // replaces the zero the upload just stored for that key.
            sharedPreferences.edit().putString("bayes_new_predict_date_new", today).putInt(bayesNewClickKey, 1).putInt("bayes_new_predict_count_new", 1).apply();
        } else {
            // Same day example: with a total of 5 and index 3 at 2, a call with 3 stores 3 for
            // that index and 6 for the total.
            sharedPreferences.edit().putInt(bayesNewClickKey, indexCount + 1).putInt("bayes_new_predict_count_new", totalCount + 1).apply();
        }
    }

    /**
     * Same flow as recordBayesNewClick, but on the bayes_click key family with
     * bayes_predict_date_new and bayes_predict_count_new, reporting through uploadBayesData.
     */
    public static void recordBayesClick(int index) {
        String bayesClickKey = bayesClickKey(index);
        SharedPreferences sharedPreferences = predictPrefs;
        int indexCount = sharedPreferences.getInt(bayesClickKey, 0);
        int totalCount = sharedPreferences.getInt("bayes_predict_count_new", 0);
        String today = AppFilterUtils.formatDate(System.currentTimeMillis());
        String savedDate = sharedPreferences.getString("bayes_predict_date_new", "");
        // Example: with a total of 6 stored under yesterday's date, uploadBayesData sends
        // yesterday and 6, then today's date, this index at 1 and the total at 1 are written.
        if (!TextUtils.equals(savedDate, today)) {
            uploadBayesData(savedDate, totalCount);
            sharedPreferences.edit().putString("bayes_predict_date_new", today).putInt(bayesClickKey, 1).putInt("bayes_predict_count_new", 1).apply();
        } else {
            sharedPreferences.edit().putInt(bayesClickKey, indexCount + 1).putInt("bayes_predict_count_new", totalCount + 1).apply();
        }
    }

    /**
     * Same daily pattern on the commixture keys, reporting through uploadCommixtureData.
     */
    public static void recordCommixtureClick(int index) {
        String commixtureClickKey = commixtureClickKey(index);
        SharedPreferences sharedPreferences = predictPrefs;
        int indexCount = sharedPreferences.getInt(commixtureClickKey, 0);
        int totalCount = sharedPreferences.getInt("commixture_predict_count_new", 0);
        String today = AppFilterUtils.formatDate(System.currentTimeMillis());
        String savedDate = sharedPreferences.getString("commixture_predict_date_new", "");
        if (!TextUtils.equals(savedDate, today)) {
            uploadCommixtureData(savedDate, totalCount);
            sharedPreferences.edit().putString("commixture_predict_date_new", today).putInt(commixtureClickKey, 1).putInt("commixture_predict_count_new", 1).apply();
        } else {
            sharedPreferences.edit().putInt(commixtureClickKey, indexCount + 1).putInt("commixture_predict_count_new", totalCount + 1).apply();
        }
    }

    /**
     * Same daily pattern on predict_date and predict_count; on a new day it also asks
     * AppPredictManager to remove old data once the counters have restarted.
     */
    public static void recordClick(int index) {
        String clickKey = clickKey(index);
        SharedPreferences sharedPreferences = predictPrefs;
        int indexCount = sharedPreferences.getInt(clickKey, 0);
        int totalCount = sharedPreferences.getInt("predict_count", 0);
        String today = AppFilterUtils.formatDate(System.currentTimeMillis());
        String savedDate = sharedPreferences.getString("predict_date", "");
        if (!TextUtils.equals(savedDate, today)) {
            uploadPredictData(savedDate, totalCount);
            sharedPreferences.edit().putString("predict_date", today).putInt(clickKey, 1).putInt("predict_count", 1).apply();
            AppPredictManager.getInstance().removeOldData();
            // Returning here keeps a new day from also reaching the increment below.
            return;
        }
        sharedPreferences.edit().putInt(clickKey, indexCount + 1).putInt("predict_count", totalCount + 1).apply();
    }

    /**
     * Each key is the prefix followed by the decimal index, so index 3 gives a key ending in "3"
     * and -100 one ending in "-100"; the four families differ only in prefix.
     */
    private static String bayesNewClickKey(int i) {
        return "bayes_new_click_app_index_count_new" + i;
    }

    private static String bayesClickKey(int i) {
        return "bayes_click_app_index_count_new" + i;
    }

    private static String commixtureClickKey(int i) {
        return "commixture_click_app_index_count_new" + i;
    }

    /**
     * Unlike the other three prefixes this one has no _new suffix; it pairs with predict_date and
     * predict_count.
     */
    private static String clickKey(int i) {
        return "click_app_index_count" + i;
    }

    /**
     * Sends the tapped package and its position under one event name both to AnalyticsUtil and to
     * the OneTrack client.
     */
    public static void trackWidgetClick(String packageName, int index) {
        HashMap hashMap = new HashMap();
        hashMap.put("app_widget_click_package", packageName);
        hashMap.put("app_widget_click_index", Integer.valueOf(index));
        AnalyticsUtil.trackEvent("app_widget_2x4_click_time", hashMap);
        oneTrack.track("app_widget_2x4_click_time", hashMap);
    }

    /**
     * Builds the report for the day named by date: keys "0" to "19" only for positions with
     * clicks, the -100 bucket, the day's total and the date. Those counters are zeroed in one
     * apply. Nothing is sent or reset when count is 0 or less.
     */
    private static void uploadBayesData(String date, int count) {
        String noTopKey;
        if (count <= 0) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            SharedPreferences.Editor edit = predictPrefs.edit();
            // Only positions 0 to 19 are reported and reset here; -100 is read and reset
            // separately below.
            for (int i = 0; i < 20; i++) {
                String bayesClickKey = bayesClickKey(i);
                int clickCount = predictPrefs.getInt(bayesClickKey, 0);
                if (clickCount > 0) {
                    data.put(String.valueOf(i), clickCount);
                    edit.putInt(bayesClickKey, 0);
                }
            }
            // index -100 holds the clicks outside the top 20
            noTopKey = bayesClickKey(-100);
            data.put("no_top_20_count_new", predictPrefs.getInt(noTopKey, 0));
            data.put("bayes_predict_count_new", count);
            edit.putInt(noTopKey, 0);
            edit.apply();
            data.put("predict_date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The report goes out as one string value through track; a JSONException is only printed,
        // and whatever was added before it is still sent.
        track("bayes_predict_data_new", data.toString());
    }

    /**
     * Same report as uploadBayesData, built from the bayes_new counters, with bayes_new_ prefixed
     * names for the -100 bucket and total fields.
     */
    private static void uploadBayesNewData(String date, int count) {
        String noTopKey;
        if (count <= 0) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            SharedPreferences.Editor edit = predictPrefs.edit();
            for (int i = 0; i < 20; i++) {
                String bayesNewClickKey = bayesNewClickKey(i);
                int clickCount = predictPrefs.getInt(bayesNewClickKey, 0);
                if (clickCount > 0) {
                    data.put(String.valueOf(i), clickCount);
                    edit.putInt(bayesNewClickKey, 0);
                }
            }
            noTopKey = bayesNewClickKey(-100);
            data.put("bayes_new_no_top_20_count_new", predictPrefs.getInt(noTopKey, 0));
            data.put("bayes_new_predict_count_new", count);
            edit.putInt(noTopKey, 0);
            edit.apply();
            data.put("predict_date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("bayes_new_predict_data_new", data.toString());
    }

    /**
     * Sends the given configuration as one JSON string, with no local counting.
     */
    public static void trainBayesNewConfig(JSONObject config) {
        track("train_bayes_new_configuration", config.toString());
    }

    public static void trainBayesConfig(JSONObject config) {
        track("train_bayes_configuration", config.toString());
    }

    /**
     * Besides the position counts and the -100 bucket, this report also reads and resets
     * no_in_map_count. It adds the MNN and Bayes version values from AppPredictManager under
     * task_model_name and train_count.
     */
    private static void uploadPredictData(String date, int count) {
        if (count <= 0) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            SharedPreferences.Editor edit = predictPrefs.edit();
            for (int i = 0; i < 20; i++) {
                String clickKey = clickKey(i);
                int clickCount = predictPrefs.getInt(clickKey, 0);
                if (clickCount > 0) {
                    data.put(String.valueOf(i), clickCount);
                    edit.putInt(clickKey, 0);
                }
            }
            String noTopKey = clickKey(-100);
            SharedPreferences sharedPreferences = predictPrefs;
            data.put("no_top_20_count", sharedPreferences.getInt(noTopKey, 0));
            data.put("no_in_map_count", sharedPreferences.getInt("no_in_map_count", 0));
            edit.putInt(noTopKey, 0);
            edit.putInt("no_in_map_count", 0);
            edit.apply();
            data.put("predict_date", date);
            data.put("predict_count", count);
            data.put("task_model_name", AppPredictManager.getInstance().getMnnVersion());
            data.put("train_count", AppPredictManager.getInstance().getBayesVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("predict_data", data.toString());
    }

    /**
     * Same as uploadBayesData, but on the commixture keys with commixture_ prefixed field names.
     */
    private static void uploadCommixtureData(String date, int count) {
        String noTopKey;
        if (count <= 0) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            SharedPreferences.Editor edit = predictPrefs.edit();
            for (int i = 0; i < 20; i++) {
                String commixtureClickKey = commixtureClickKey(i);
                int clickCount = predictPrefs.getInt(commixtureClickKey, 0);
                if (clickCount > 0) {
                    data.put(String.valueOf(i), clickCount);
                    edit.putInt(commixtureClickKey, 0);
                }
            }
            noTopKey = commixtureClickKey(-100);
            data.put("commixture_no_top_20_count_new", predictPrefs.getInt(noTopKey, 0));
            data.put("commixture_predict_count_new", count);
            edit.putInt(noTopKey, 0);
            edit.apply();
            data.put("predict_date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("commixture_predict_data_new", data.toString());
    }

    /**
     * The event's single parameter uses the event name itself as its key, so track("predict_data",
     * json) sends a map with predict_data pointing to json.
     */
    public static void track(String eventName, String value) {
        HashMap hashMap = new HashMap();
        hashMap.put(eventName, value);
        oneTrack.track(eventName, hashMap);
    }
}
