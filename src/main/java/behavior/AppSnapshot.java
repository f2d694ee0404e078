/*
 * An immutable holder whose fields are filled once in the constructor and only read back through
 * getters. Nothing is checked, so any string may be null as passed, including the sign.
 */
package behavior;

/**
 * The app details sent with a tracked behaviour when they are already known.
 */
public class AppSnapshot {
    private final String displayName;
    private final int versionCode;
    private final String versionName;
    private final String sign;

    public AppSnapshot(String displayName, int versionCode, String versionName, String sign) {
        this.displayName = displayName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.sign = sign;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getSign() {
        return sign;
    }
}
