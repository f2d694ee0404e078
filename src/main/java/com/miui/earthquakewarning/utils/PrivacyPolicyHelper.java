/*
 * Records agreement for the "earthquake" page through PrivacyConsentStore. Only the callback's
 * activity is used, both for storing and for obtaining the OaidProvider key.
 */
package com.miui.earthquakewarning.utils;

import com.miui.earthquakewarning.ui.PrivacyUpdateCallback;

import melveNo.OaidProvider;
import privacy.PrivacyConsentStore;

/** Records that the user agreed to the updated earthquake-warning privacy terms. */
public class PrivacyPolicyHelper {

    public static void onAgreePrivacyChange(PrivacyUpdateCallback callback) {
        PrivacyConsentStore.updateAgreeState(callback.activity, "earthquake", OaidProvider.getKey(callback.activity));
    }
}
