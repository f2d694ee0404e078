package com.miui.earthquakewarning.utils;

import com.miui.earthquakewarning.ui.PrivacyUpdateCallback;

import melveNo.AiGuardKeyProvider;
import privacy.AiGuardPrefsWriter;

/** Records that the user agreed to the updated earthquake-warning privacy terms. */
public class PrivacyPolicyHelper {

    public static void onAgreePrivacyChange(PrivacyUpdateCallback callback) {
        AiGuardPrefsWriter.updateAgreeState(callback.activity, "earthquake", AiGuardKeyProvider.getKey(callback.activity));
    }
}
