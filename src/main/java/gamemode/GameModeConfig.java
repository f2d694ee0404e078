/*
 * Holds one app's display settings (package, uid, gravity and aspect ratio string) and converts
 * them to and from an ApplicationInfo and JSON text. fromAppInfo picks each package's starting
 * ratio. fromJson and toJson carry the record through JSON. isRatioSet, isInvalid and
 * resetToDefault check the ratio or restore it. equals and hashCode both use all four public
 * fields, so a config used as a map key or set member must not be changed afterwards.
 */
package gamemode;

import privitor.PriviTorManager;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameModeConfig {

    public String pkgName;
    public int uid;
    public int gravity;
    public String aspectRatio;

    public GameModeConfig(String pkgName, int uid, int gravity, String aspectRatio) {
        this.pkgName = pkgName;
        this.uid = uid;
        this.gravity = gravity;
        this.aspectRatio = aspectRatio;
    }

    /** Game turbo ships with this app on every build, so the dock only looks at whether it is boosting. */
    public static boolean isGtbSupported() {
        return true;
    }

    public static GameModeConfig fromAppInfo(ApplicationInfo appInfo) {
        String pkgName = appInfo.packageName;
        int uid = appInfo.uid;
        // Packages that PriviTorManager accepts start at ratioDefault. All others start at the
        // fullscreen ratio, which isRatioSet treats as unset while it keeps its built-in value of
        // 0.0f.
        if (PriviTorManager.shouldApplyRatio(pkgName)) {
            int gravity = GameModeConstants.gravityCenter;
            String ratio = Float.toString(GameModeConstants.ratioDefault);
            return new GameModeConfig(pkgName, uid, gravity, ratio);
        }
        int gravity = GameModeConstants.gravityCenter;
        String ratio = Float.toString(GameModeConstants.ratioFullscreen);
        return new GameModeConfig(pkgName, uid, gravity, ratio);
    }

    public static GameModeConfig fromJson(String json, int uid) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The uid comes from the caller, because toJson never writes one. optString returns an
            // empty string and optInt returns 0 for a missing key, so a missing key does not fail.
            // Only text that does not parse as a JSON object reaches the catch and returns null.
            return new GameModeConfig(jsonObject.optString("pkgName"), uid, jsonObject.optInt("gravity"), jsonObject.optString("aspectRatio"));
        } catch (Throwable t) {
            Log.e("GameModeInfo", "fromJson", t);
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkgName", this.pkgName);
            jsonObject.put("gravity", this.gravity);
            jsonObject.put("aspectRatio", this.aspectRatio);
        } catch (Exception e) {
            Log.e("GameModeInfo", "converToJSON", e);
        }
        return jsonObject;
    }

    public String toJsonArrayString() {
        JSONArray jsonArray = new JSONArray();
        // The result is a one-element array such as [{...}]. fromJson expects a bare object, so it
        // cannot read this array form.
        jsonArray.put(toJson());
        return jsonArray.toString();
    }

    public boolean isRatioSet() {
        try {
            // "0.0", an empty string, null and non-numeric text all count as unset; "2.2222223"
            // counts as set.
            return Float.parseFloat(aspectRatio) > 0.0f;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GameModeConfig gameModeInfo = (GameModeConfig) obj;
        return this.uid == gameModeInfo.uid && this.gravity == gameModeInfo.gravity && Objects.equals(this.pkgName, gameModeInfo.pkgName) && Objects.equals(this.aspectRatio, gameModeInfo.aspectRatio);
    }

    /** A config with no usable ratio (see isRatioSet): nothing to apply for the app. */
    public boolean isInvalid() {
        return !isRatioSet();
    }

    public void resetToDefault() {
        // pkgName and uid are left as they are. After this call, isRatioSet reports false as long
        // as ratioFullscreen keeps its 0.0f default.
        aspectRatio = Float.toString(GameModeConstants.ratioFullscreen);
        gravity = GameModeConstants.gravityCenter;
    }

    public int hashCode() {
        return Objects.hash(pkgName, Integer.valueOf(uid), Integer.valueOf(gravity), aspectRatio);
    }

    public String toString() {
        return toJson().toString();
    }
}
