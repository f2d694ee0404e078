/*
 * Backs up and restores the two car-accident detection preferences, enable and privacy agreement,
 * as a JSON object; a restore that turns both on also starts the detection service and records
 * consent on a background executor.
 */
package com.miui.warningcenter.caraccident;

import app.settings.AppSettingsPrefs;

import melveNo.OaidProvider;

import privacy.PrivacyConsentStore;

import app.power.BackgroundExecutor;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

import miui.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class CarAccidentSettingsCloudBackupHelper {
    private static final String TAG = "CarAccidentSettingsCloudBackupHelper";

    /**
     * On devices without car-accident detection the returned object is empty; a JSONException is
     * only logged, and whatever was put so far is still returned.
     */
    public static JSONObject saveToCloud(Context context) {
        JSONObject item = new JSONObject();
        try {
            if (CarAccidentUtils.isSupportCarAccidentDetect(context)) {
                item.put("key_warnning_car_accident_enable",
                        AppSettingsPrefs.getBoolean("key_warnning_car_accident_enable", false));
                item.put("key_warnning_car_accident_is_agree_to_privacy",
                        AppSettingsPrefs.getBoolean("key_warnning_car_accident_is_agree_to_privacy", false));
            }
        } catch (JSONException e) {
            Log.v(TAG, "Save settings to cloud failed. ");
        }

        return item;
    }

    public static void restoreFromCloud(Context context, JSONObject item) {
        if (item == null) {
            return;
        }
        if (!CarAccidentUtils.isSupportCarAccidentDetect(context)) {
            return;
        }

        // Restores nothing on international builds, even when the backup holds values.
        if (Build.IS_INTERNATIONAL_BUILD) return;

        // optBoolean yields false when the key is missing, so the service below starts only when
        // the backup holds both keys, each set to true.
        boolean isCarAccidentEnable =
                item.optBoolean("key_warnning_car_accident_enable");
        if (item.has("key_warnning_car_accident_enable")) {
            CarAccidentUtils.setCarAccidentDetectionEnable(isCarAccidentEnable);
        }

        if (item.has("key_warnning_car_accident_is_agree_to_privacy")) {
            boolean isCarAccidentAgree =
                    item.optBoolean("key_warnning_car_accident_is_agree_to_privacy");
            CarAccidentUtils.setCarAccidentDetectionAgreePrivacy(isCarAccidentAgree);
            // The service starts only after both preferences have been written, and the consent
            // update runs off the calling thread.
            if (isCarAccidentEnable && isCarAccidentAgree && context != null) {
                CarAccidentUtils.initCarAccidentDetectService(context);
                BackgroundExecutor.execute(new PrivayAgreeRunnable(context));
            }
        }
    }

    /**
     * Holds the context weakly; if it has been collected by the time the executor runs this, the
     * consent update is skipped.
     */
    private static class PrivayAgreeRunnable implements Runnable {
        private WeakReference<Context> contextRep;

        public PrivayAgreeRunnable(Context context) {
            contextRep = new WeakReference<Context>(context);
        }

        @Override
        public void run() {
            Context context = contextRep.get();
            if (context != null) {
                int agreeState = PrivacyConsentStore.updateAgreeState(context,
                        "CrashDetection",
                        OaidProvider.getKey(context));
                Log.w(TAG,"caraccident open agree = " + agreeState);
            }
        }
    }
}
