/*
 * Holds an app key, app id and package name, and parses them from a JSON body into one of seven
 * config classes chosen by a type code. parse returns null instead of throwing on empty text, bad
 * JSON, a missing field or an unknown type.
 */
package app.config2;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * App 配置抽象类，定义 App 密钥和包名简要配置。
 */
public abstract class AppConfig {

    /**
     * Codes 10 to 16 each select one subclass in parse; any other code returns null even for valid
     * JSON.
     */
    public static final int APP_CONFIG_TYPE_TOKEN = 10;
    public static final int APP_CONFIG_TYPE_BASIC = 11;
    public static final int APP_CONFIG_TYPE_TIMED = 12;
    public static final int APP_CONFIG_TYPE_STANDARD = 13;
    public static final int APP_CONFIG_TYPE_SIZED = 14;
    public static final int APP_CONFIG_TYPE_ARRAY = 15;
    public static final int APP_CONFIG_TYPE_SIMPLE = 16;

    private String appKey;
    private String appId;
    private String packageName;

    public AppConfig(String appKey, String appId, String packageName) {
        this.appKey = appKey;
        this.appId = appId;
        this.packageName = packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public static AppConfig parse(String body, int tokenType) {
        if (TextUtils.isEmpty(body)) return null;
        try {
            JSONObject obj = new JSONObject(body);
            // optString yields an empty string for a missing key, so an absent field fails the
            // check below.
            String packageName = obj.optString("PACKAGE_NAME");
            String appId = obj.optString("APP_ID");
            String appKey = obj.optString("APP_KEY");
            // All three fields are required; a body with only APP_ID and APP_KEY returns null.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                return null;
            }
            // The new object holds just these three values; token, timestamp and array fields stay
            // unset.
            switch (tokenType) {
                case APP_CONFIG_TYPE_TOKEN:
                    return new TokenAppConfig(appKey, appId, packageName);
                case APP_CONFIG_TYPE_BASIC:
                    return new BasicAppConfig(appKey, appId, packageName);
                case APP_CONFIG_TYPE_TIMED:
                    return new TimedAppConfig(appKey, appId, packageName);
                case APP_CONFIG_TYPE_STANDARD:
                    return new StandardAppConfig(appKey, appId, packageName);
                case APP_CONFIG_TYPE_SIZED:
                    return new SizedAppConfig(appKey, appId, packageName);
                case APP_CONFIG_TYPE_ARRAY:
                    return new ArrayAppConfig(appKey, appId, packageName);
                case APP_CONFIG_TYPE_SIMPLE:
                    return new SimpleAppConfig(appKey, appId, packageName);
            }

            return null;
        } catch (Exception e) {
            // Malformed JSON thrown by the JSONObject constructor ends here as null.
            return null;
        }
    }
}
