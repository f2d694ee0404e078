/*
 * Holds one package's award settings read from a JSON object. updateConfig copies the support
 * flag, cdKey, overTime and game-center URL out of the object and keeps the object itself.
 * isNotExpired later parses overTime with the instance's date pattern and compares it with the
 * current clock. setConfig and setSupported overwrite one field each and leave the other cached
 * values as they were.
 */
package app.gamecenter.config;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class GameAward {

    private boolean supported;
    private String cdKey;
    private String overTime;
    private String gameCenterUrl;
    private String packageName;
    private JSONObject configJson;
    private SimpleDateFormat dateFormat;

    public GameAward(String pkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.packageName = pkg;
    }

    /**
     * A null argument keeps every earlier value. Missing keys become false or an empty string,
     * because optBoolean and optString fall back to those.
     */
    public final void updateConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        this.configJson = config;
        this.supported = config.optBoolean("isSupport");
        this.cdKey = config.optString("cdKey");
        this.overTime = config.optString("overTime");
        this.gameCenterUrl = config.optString("gameCenterFeUrl");
    }

    public final String getConfigString() {
        JSONObject json = this.configJson;
        return json != null ? json.toString() : null;
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping it, because the cast to the
     * type variable is unchecked. Callers write throw rethrow(th) so the compiler sees that path
     * end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Returns TRUE when no cdKey is set, null while overTime has never been assigned, and
     * otherwise whether now is before the parsed overTime. A string that does not match the
     * pattern, including the empty string optString yields, makes parse throw ParseException,
     * which escapes unchanged through rethrow.
     */
    public final Boolean isNotExpired() {
        Boolean boolValueOf;
        Date date = null;
        try {
            if (TextUtils.isEmpty(this.cdKey)) {
                return Boolean.TRUE;
            }
            String str = this.overTime;
            if (str != null) {
                date = this.dateFormat.parse(str);
            }
            if (date != null) {
                boolValueOf = Boolean.valueOf(System.currentTimeMillis() < date.getTime());
            } else {
                boolValueOf = null;
            }
            return boolValueOf;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Getters & setters
    public final String getCdKey() { return cdKey; }
    public final String getGameCenterUrl() { return gameCenterUrl; }
    public final JSONObject getConfig() { return configJson; }
    public final String getPackageName() { return packageName; }
    public final boolean isSupported() { return supported; }
    public final void setConfig(JSONObject config) { this.configJson = config; }
    public final void setSupported(boolean supported) { this.supported = supported; }
}
