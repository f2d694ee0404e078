/*
 * Holds one notice record identified by package name and version code, with a display name, two
 * timestamps and two flags. Four fields (showName, lastNotifyTime, notShow, btnStatus) change in
 * place through setters; the rest are fixed at construction and replaced only through copy.
 * toBtnJson emits a reduced payload of package, version and the button flag as 1 or 0, while
 * toString emits all seven fields as JSON.
 */
package app.download.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class PreDownloadNotice {

    /**
     * Mutable. toString serialises it as a JSON boolean, but toBtnJson writes it as 1 or 0.
     */
    private boolean btnStatus;

    private final long lastBindTime;

    private long lastNotifyTime;

    private boolean notShow;

    private final String packageName;

    private String showName;

    private final long versionCode;

    public PreDownloadNotice(@NotNull String packageName, long versionCode, @NotNull String showName, long lastBindTime, long lastNotifyTime, boolean notShow, boolean btnStatus) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.showName = showName;
        this.lastBindTime = lastBindTime;
        this.lastNotifyTime = lastNotifyTime;
        this.notShow = notShow;
        this.btnStatus = btnStatus;
    }

    // Each set bit in mask keeps the notice's current value for the matching field.
    public static /* synthetic */ PreDownloadNotice copy$default(PreDownloadNotice notice, String packageName, long versionCode, String showName, long lastBindTime, long lastNotifyTime, boolean notShow, boolean btnStatus, int mask, Object ignored) {
        // Worked example: mask 63 sets the bits of the first six fields, so only btnStatus takes
        // the passed value.
        return notice.copy((mask & 1) != 0 ? notice.packageName : packageName, (mask & 2) != 0 ? notice.versionCode : versionCode, (mask & 4) != 0 ? notice.showName : showName, (mask & 8) != 0 ? notice.lastBindTime : lastBindTime, (mask & 16) != 0 ? notice.lastNotifyTime : lastNotifyTime, (mask & 32) != 0 ? notice.notShow : notShow, (mask & 64) != 0 ? notice.btnStatus : btnStatus);
    }

    @NotNull
    public final PreDownloadNotice copy(@NotNull String packageName, long versionCode, @NotNull String showName, long lastBindTime, long lastNotifyTime, boolean notShow, boolean btnStatus) {
        return new PreDownloadNotice(packageName, versionCode, showName, lastBindTime, lastNotifyTime, notShow, btnStatus);
    }

    public final boolean getBtnStatus() {
        return this.btnStatus;
    }

    public final long getLastBindTime() {
        return this.lastBindTime;
    }

    public final long getLastNotifyTime() {
        return this.lastNotifyTime;
    }

    @Override
    public boolean equals(Object other) {
        // Covers all seven fields, the mutable ones included. A notice therefore stops equalling
        // an earlier copy once any setter changes it.
        if (this == other) {
            return true;
        }
        if (!(other instanceof PreDownloadNotice)) {
            return false;
        }
        PreDownloadNotice notice = (PreDownloadNotice) other;
        if (!Intrinsics.areEqual(this.packageName, notice.packageName)) {
            return false;
        }
        if (this.versionCode != notice.versionCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.showName, notice.showName)) {
            return false;
        }
        if (this.lastBindTime != notice.lastBindTime) {
            return false;
        }
        if (this.lastNotifyTime != notice.lastNotifyTime) {
            return false;
        }
        if (this.notShow != notice.notShow) {
            return false;
        }
        if (this.btnStatus != notice.btnStatus) {
            return false;
        }
        return true;
    }

    public final boolean getNotShow() {
        return this.notShow;
    }

    @NotNull
    public final String getPackageName() {
        return this.packageName;
    }

    @NotNull
    public final String getShowName() {
        return this.showName;
    }

    public final long getVersionCode() {
        return this.versionCode;
    }

    public int hashCode() {
        // Hashes the same seven fields, so it stays consistent with equals. Four of them change
        // through setters, so a notice held as a key in a hash-based set or map must not be
        // mutated, or lookups will miss it.
        int result = this.packageName.hashCode();
        result = result * 31 + Long.hashCode(this.versionCode);
        result = result * 31 + this.showName.hashCode();
        result = result * 31 + Long.hashCode(this.lastBindTime);
        result = result * 31 + Long.hashCode(this.lastNotifyTime);
        result = result * 31 + (this.notShow ? 1 : 0);
        result = result * 31 + (this.btnStatus ? 1 : 0);
        return result;
    }

    public final void setBtnStatus(boolean btnStatus) {
        this.btnStatus = btnStatus;
    }

    public final void setLastNotifyTime(long lastNotifyTime) {
        this.lastNotifyTime = lastNotifyTime;
    }

    public final void setNotShow(boolean notShow) {
        this.notShow = notShow;
    }

    public final void setShowName(@NotNull String showName) {
        // Throws NullPointerException on null, keeping showName non-null for the direct
        // dereference in hashCode.
        Intrinsics.checkNotNullParameter(showName, "<set-?>");
        this.showName = showName;
    }

    @NotNull
    public final String toBtnJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("packageName", this.packageName);
            object.put("versionCode", this.versionCode);
            // Writes the flag as a number, e.g. true becomes "btnStatus":1 and false becomes
            // "btnStatus":0.
            if (btnStatus) {
                object.put("btnStatus", 1);
            } else {
                object.put("btnStatus", 0);
            }
        } catch (JSONException e) {
            // JSONException is checked; rethrowing it unchecked keeps the plain String return
            // type.
            throw new RuntimeException(e);
        }
        String json = object.toString();
        Intrinsics.checkNotNullExpressionValue(json, "JSONObject().apply {\n   \u2026   }\n        }.toString()");
        return json;
    }

    @NotNull
    public String toString() {
        // Unlike toBtnJson, this includes showName and both timestamps, and writes btnStatus and
        // notShow as JSON booleans.
        JSONObject object = new JSONObject();
        try {
            object.put("packageName", packageName);
            object.put("versionCode", versionCode);
            object.put("showName", showName);
            object.put("btnStatus", btnStatus);
            object.put("lastBindTime", lastBindTime);
            object.put("lastNotifyTime", lastNotifyTime);
            object.put("notShow", notShow);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String json = object.toString();
        Intrinsics.checkNotNullExpressionValue(json, "JSONObject().apply {\n   \u2026how)\n        }.toString()");
        return json;
    }
}
