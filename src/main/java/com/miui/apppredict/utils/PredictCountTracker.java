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

/**
 * Keeps per-day click counters in SharedPreferences. The first click on a new day uploads the
 * previous day's totals to OneTrack and restarts the counters.
 */
public abstract class PredictCountTracker {
    private static final OneTrack oneTrack = OneTrack.createInstance(Application.I(),
            new Configuration.Builder().setAppId("ONETRACK_APP_ID").setChannel("predict").setExceptionCatcherEnable(false).setAutoTrackActivityAction(false).setMode(OneTrack.Mode.APP).setGAIDEnable(false).build());
    public static final SharedPreferences predictPrefs = Application.I().getSharedPreferences("predict_sp_key", 0);

    /**
     * The index i is appended to the key. Other parts of this class upload indices 0 to 19 and
     * -100.
     */
    public static void recordBayesNewClick(int i) {
        String bayesNewClickKey = bayesNewClickKey(i);
        SharedPreferences sharedPreferences = predictPrefs;
        int i2 = sharedPreferences.getInt(bayesNewClickKey, 0);
        int i3 = sharedPreferences.getInt("bayes_new_predict_count_new", 0);
        String formatDate = AppFilterUtils.formatDate(System.currentTimeMillis());
        String string = sharedPreferences.getString("bayes_new_predict_date_new", "");
        // On the first run the stored date is "", so this branch is taken. The upload then sees a
        // count of 0 and returns early.
        if (!TextUtils.equals(string, formatDate)) {
            // The upload must run before the edit below. It zeroes the per-index keys with its own
            // apply, and the later apply sets this click's key to 1 on top of that.
            uploadBayesNewData(string, i3);
            sharedPreferences.edit().putString("bayes_new_predict_date_new", formatDate).putInt(bayesNewClickKey, 1).putInt("bayes_new_predict_count_new", 1).apply();
        } else {
            sharedPreferences.edit().putInt(bayesNewClickKey, i2 + 1).putInt("bayes_new_predict_count_new", i3 + 1).apply();
        }
    }

    public static void recordBayesClick(int i) {
        String bayesClickKey = bayesClickKey(i);
        SharedPreferences sharedPreferences = predictPrefs;
        int i2 = sharedPreferences.getInt(bayesClickKey, 0);
        int i3 = sharedPreferences.getInt("bayes_predict_count_new", 0);
        String formatDate = AppFilterUtils.formatDate(System.currentTimeMillis());
        String string = sharedPreferences.getString("bayes_predict_date_new", "");
        if (!TextUtils.equals(string, formatDate)) {
            uploadBayesData(string, i3);
            sharedPreferences.edit().putString("bayes_predict_date_new", formatDate).putInt(bayesClickKey, 1).putInt("bayes_predict_count_new", 1).apply();
        } else {
            sharedPreferences.edit().putInt(bayesClickKey, i2 + 1).putInt("bayes_predict_count_new", i3 + 1).apply();
        }
    }

    public static void recordCommixtureClick(int i) {
        String commixtureClickKey = commixtureClickKey(i);
        SharedPreferences sharedPreferences = predictPrefs;
        int i2 = sharedPreferences.getInt(commixtureClickKey, 0);
        int i3 = sharedPreferences.getInt("commixture_predict_count_new", 0);
        String formatDate = AppFilterUtils.formatDate(System.currentTimeMillis());
        String string = sharedPreferences.getString("commixture_predict_date_new", "");
        if (!TextUtils.equals(string, formatDate)) {
            uploadCommixtureData(string, i3);
            sharedPreferences.edit().putString("commixture_predict_date_new", formatDate).putInt(commixtureClickKey, 1).putInt("commixture_predict_count_new", 1).apply();
        } else {
            sharedPreferences.edit().putInt(commixtureClickKey, i2 + 1).putInt("commixture_predict_count_new", i3 + 1).apply();
        }
    }

    public static void recordClick(int i) {
        String clickKey = clickKey(i);
        SharedPreferences sharedPreferences = predictPrefs;
        int i2 = sharedPreferences.getInt(clickKey, 0);
        int i3 = sharedPreferences.getInt("predict_count", 0);
        String formatDate = AppFilterUtils.formatDate(System.currentTimeMillis());
        String string = sharedPreferences.getString("predict_date", "");
        if (!TextUtils.equals(string, formatDate)) {
            uploadPredictData(string, i3);
            sharedPreferences.edit().putString("predict_date", formatDate).putInt(clickKey, 1).putInt("predict_count", 1).apply();
            // Old prediction data is cleared once per day, on the day's first click.
            AppPredictManager.getInstance().removeOldData();
            return;
        }
        sharedPreferences.edit().putInt(clickKey, i2 + 1).putInt("predict_count", i3 + 1).apply();
    }

    /**
     * For example, index 3 gives "bayes_new_click_app_index_count_new3", and -100 gives
     * "bayes_new_click_app_index_count_new-100".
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

    private static String clickKey(int i) {
        return "click_app_index_count" + i;
    }

    /**
     * The same event name and map are sent to both AnalyticsUtil and OneTrack.
     */
    public static void trackWidgetClick(String str, int i) {
        HashMap hashMap = new HashMap();
        hashMap.put("app_widget_click_package", str);
        hashMap.put("app_widget_click_index", Integer.valueOf(i));
        AnalyticsUtil.trackEvent("app_widget_2x4_click_time", hashMap);
        oneTrack.track("app_widget_2x4_click_time", hashMap);
    }

    /**
     * A count of 0 or less means nothing was recorded for that day, so nothing is sent. Only
     * indices 0 to 19 with non-zero counts appear, and each is reset once read. For example, 5
     * clicks at index 0 and 2 at index 3 give {"0":5,"3":2,...}.
     */
    private static void uploadBayesData(String str, int i) {
        String str2;
        if (i <= 0) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            SharedPreferences.Editor edit = predictPrefs.edit();
            for (int i2 = 0; i2 < 20; i2++) {
                String bayesClickKey = bayesClickKey(i2);
                int i3 = predictPrefs.getInt(bayesClickKey, 0);
                if (i3 > 0) {
                    jSONObject.put(String.valueOf(i2), i3);
                    edit.putInt(bayesClickKey, 0);
                }
            }
            // index -100 holds the clicks outside the top 20
            str2 = bayesClickKey(-100);
            jSONObject.put("no_top_20_count_new", predictPrefs.getInt(str2, 0));
            jSONObject.put("bayes_predict_count_new", i);
            edit.putInt(str2, 0);
            edit.apply();
            // The date is the day the counts belong to, which is the stored date and not today.
            jSONObject.put("predict_date", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is sent even if building the JSON failed partway. It then carries whatever
        // fields were put before the failure.
        track("bayes_predict_data_new", jSONObject.toString());
    }

    private static void uploadBayesNewData(String str, int i) {
        String str2;
        if (i <= 0) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            SharedPreferences.Editor edit = predictPrefs.edit();
            for (int i2 = 0; i2 < 20; i2++) {
                String bayesNewClickKey = bayesNewClickKey(i2);
                int i3 = predictPrefs.getInt(bayesNewClickKey, 0);
                if (i3 > 0) {
                    jSONObject.put(String.valueOf(i2), i3);
                    edit.putInt(bayesNewClickKey, 0);
                }
            }
            str2 = bayesNewClickKey(-100);
            jSONObject.put("bayes_new_no_top_20_count_new", predictPrefs.getInt(str2, 0));
            jSONObject.put("bayes_new_predict_count_new", i);
            edit.putInt(str2, 0);
            edit.apply();
            jSONObject.put("predict_date", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("bayes_new_predict_data_new", jSONObject.toString());
    }

    /**
     * These configuration payloads are forwarded unchanged and bypass the daily counters.
     */
    public static void trainBayesNewConfig(JSONObject jSONObject) {
        track("train_bayes_new_configuration", jSONObject.toString());
    }

    public static void trainBayesConfig(JSONObject jSONObject) {
        track("train_bayes_configuration", jSONObject.toString());
    }

    /**
     * Besides the per-index counts, this also reports and resets "no_in_map_count". It attaches
     * the current model and Bayes versions as well.
     */
    private static void uploadPredictData(String str, int i) {
        if (i <= 0) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            SharedPreferences.Editor edit = predictPrefs.edit();
            for (int i2 = 0; i2 < 20; i2++) {
                String clickKey = clickKey(i2);
                int i3 = predictPrefs.getInt(clickKey, 0);
                if (i3 > 0) {
                    jSONObject.put(String.valueOf(i2), i3);
                    edit.putInt(clickKey, 0);
                }
            }
            String clickKey2 = clickKey(-100);
            SharedPreferences sharedPreferences = predictPrefs;
            jSONObject.put("no_top_20_count", sharedPreferences.getInt(clickKey2, 0));
            jSONObject.put("no_in_map_count", sharedPreferences.getInt("no_in_map_count", 0));
            edit.putInt(clickKey2, 0);
            edit.putInt("no_in_map_count", 0);
            edit.apply();
            jSONObject.put("predict_date", str);
            jSONObject.put("predict_count", i);
            jSONObject.put("task_model_name", AppPredictManager.getInstance().getMnnVersion());
            jSONObject.put("train_count", AppPredictManager.getInstance().getBayesVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("predict_data", jSONObject.toString());
    }

    private static void uploadCommixtureData(String str, int i) {
        String str2;
        if (i <= 0) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            SharedPreferences.Editor edit = predictPrefs.edit();
            for (int i2 = 0; i2 < 20; i2++) {
                String commixtureClickKey = commixtureClickKey(i2);
                int i3 = predictPrefs.getInt(commixtureClickKey, 0);
                if (i3 > 0) {
                    jSONObject.put(String.valueOf(i2), i3);
                    edit.putInt(commixtureClickKey, 0);
                }
            }
            str2 = commixtureClickKey(-100);
            jSONObject.put("commixture_no_top_20_count_new", predictPrefs.getInt(str2, 0));
            jSONObject.put("commixture_predict_count_new", i);
            edit.putInt(str2, 0);
            edit.apply();
            jSONObject.put("predict_date", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("commixture_predict_data_new", jSONObject.toString());
    }

    /**
     * The event name doubles as the only property key, and its value is the JSON text.
     */
    public static void track(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put(str, str2);
        oneTrack.track(str, hashMap);
    }
}
