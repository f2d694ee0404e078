package com.miui.networkassistant.utils;

import android.content.Context;

import com.miui.networkassistant.monitor.SHA2WithRSAUtil;

/**
 * Signs the data-plan purchase requests (SHA256withRSA over the sorted parameter string) with the
 * app's private key. The key is not part of the source, so the placeholder stands in its place.
 */
public class SignatureUtils {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static String getSignatureResults(Context context, String plain) {
        return SHA2WithRSAUtil.sign(plain, SIGN_KEY);
    }
}
