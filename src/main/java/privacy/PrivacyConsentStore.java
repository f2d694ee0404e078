/*
 * Keeps consent per page type in the private preferences file privacy_consents, as three values
 * under pageType plus ".agreed", ".key" and ".time". Every writing alias ends in store through
 * write, and every reading alias ends in read. Example: page type "ads" with key "k" writes
 * ads.agreed=true, ads.key="k" and the current time.
 */
package privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's privacy-policy consents per feature (page type), kept on the device with the device
 * key they were given under. No policy server is contacted: a query for a newer policy finds none
 * and returns "", and a consent call returns 1 once stored.
 */
public class PrivacyConsentStore {
    private static final String PREFS_NAME = "privacy_consents";
    public static final int RESULT_OK = 1;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static int store(Context context, String pageType, String key, boolean agreed) {
        // apply() writes in the background, so RESULT_OK comes back before the values reach disk.
        prefs(context).edit()
                .putBoolean(pageType + ".agreed", agreed)
                .putString(pageType + ".key", key)
                .putLong(pageType + ".time", System.currentTimeMillis())
                .apply();
        return RESULT_OK;
    }

    public static int write(Context context, String pageType, String key) {
        return store(context, pageType, key, true);
    }

    public static int writeAgreement(Context context, String pageType, String key) {
        return write(context, pageType, key);
    }

    public static int writePrivacyPref(Context context, String pageType, String key) {
        return write(context, pageType, key);
    }

    public static int agreePrivacy(Context context, String pageType, String key) {
        return write(context, pageType, key);
    }

    public static int reportCtaAgree(Context context, String pageType, String key) {
        return write(context, pageType, key);
    }

    public static int updateAgreeState(Context context, String pageType, String key) {
        return write(context, pageType, key);
    }

    public static int revokePrivacy(Context context, String pageType, String key) {
        // Revoking keeps the entry and overwrites all three values, including the key and the
        // time.
        return store(context, pageType, key, false);
    }

    /** A newer policy for the feature, as JSON; "" when there is none. */
    public static String read(Context context, String pageType, String key) {
        // The key argument is ignored, and nothing in this class writes the ".update" entry, so
        // the result is "" unless that value is stored some other way.
        return prefs(context).getString(pageType + ".update", "");
    }

    public static String getPrivacyUpdate(Context context, String pageType, String key) {
        return read(context, pageType, key);
    }

    public static String queryPrivacyUpdate(Context context, String pageType, String key) {
        return read(context, pageType, key);
    }
}
