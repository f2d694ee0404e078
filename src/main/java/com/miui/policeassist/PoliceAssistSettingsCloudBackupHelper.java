/*
 * Copies the police assist toggle to and from a cloud backup JSON object under one key, only on
 * non-international builds of voice-capable devices.
 */
package com.miui.policeassist;

import android.content.Context;
import android.util.Log;

import com.miui.earthquakewarning.utils.Utils;
import com.miui.warningcenter.policeassist.PaUtils;

import miui.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class PoliceAssistSettingsCloudBackupHelper {
    private static final String TAG = PoliceAssistSettingsCloudBackupHelper.class.getSimpleName();

    public static void restoreFromCloud(Context context, JSONObject data) {
        if (data != null) {
            // The toggle changes only when the key is present; optBoolean yields false for a value
            // that is neither a boolean nor a "true" string.
            if (!Build.IS_INTERNATIONAL_BUILD && Utils.isVoiceCapable() && data.has("com_miui_warningcenter_pa_status")) {
                PaUtils.setPoliceAssistToggle(context, data.optBoolean("com_miui_warningcenter_pa_status"));
            }
        }
    }

    public static JSONObject saveToCloud(Context context) {
        JSONObject data = new JSONObject();
        try {
            if (!Build.IS_INTERNATIONAL_BUILD && Utils.isVoiceCapable()) {
                data.put("com_miui_warningcenter_pa_status", PaUtils.getPoliceAssistToggle(context));
            }
        } catch (JSONException e) {
            Log.v(TAG, "Save settings to cloud failed. ");
        }
        // On other builds or devices, or if put fails, the object is empty, so restoring it later
        // changes nothing.
        return data;
    }
}
