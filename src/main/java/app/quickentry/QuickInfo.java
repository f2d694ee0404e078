/*
 * Holds one quick-entry record: display fields (id, icon, name, title), the raw action string with
 * its parsed ActionType, and launch targets (uri, package and class). updateFromJson merges a JSON
 * object into these fields, and toJsonString writes them back out. equals treats two records as
 * the same entry when their id and packageName match.
 */
package app.quickentry;

import dock.edit.ui.DockItemBase;

import android.text.TextUtils;
import android.util.Log;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickInfo extends DockItemBase {
    public String id;
    public String icon;
    public String name;
    public String title;
    public ActionType actionType;
    public String action;
    public String uri;
    public String packageName;
    public String className;

    /**
     * Maps an action string to its ActionType by comparing it with each constant's value.
     * TextUtils.equals accepts null, so a null, unknown or "none" string yields NONE. "local" is
     * folded into NATIVE, so LOCAL is never returned here.
     */
    private ActionType parseActionType(String actionString) {
        if (TextUtils.equals(actionString, ActionType.stringOf(ActionType.NATIVE)) || TextUtils.equals(actionString, ActionType.stringOf(ActionType.LOCAL))) {
            return ActionType.NATIVE;
        }
        if (TextUtils.equals(actionString, ActionType.stringOf(ActionType.H5))) {
            return ActionType.H5;
        }
        if (TextUtils.equals(actionString, ActionType.stringOf(ActionType.QUICKAPP))) {
            return ActionType.QUICKAPP;
        }
        if (TextUtils.equals(actionString, ActionType.stringOf(ActionType.SUMULATION))) {
            return ActionType.SUMULATION;
        }
        if (TextUtils.equals(actionString, ActionType.stringOf(ActionType.LOCALSDK))) {
            return ActionType.LOCALSDK;
        }
        if (TextUtils.equals(actionString, ActionType.stringOf(ActionType.DEEPLINK))) {
            return ActionType.DEEPLINK;
        }
        return ActionType.NONE;
    }

    /**
     * Each constant carries the lowercase string that parseActionType matches against the JSON
     * "action" field.
     */
    public enum ActionType {
        NONE("none"),
        NATIVE("native"),
        DEEPLINK("deeplink"),
        H5("h5"),
        QUICKAPP("quickapp"),
        SUMULATION("sumulation"),
        LOCAL("local"),
        LOCALSDK("localsdk");

        private final String value;

        ActionType(String value) {
            this.value = value;
        }

        /**
         * Static accessor for the constant's string, used by parseActionType; it returns the same
         * value as getValue.
         */
        static String stringOf(ActionType expr) {
            return expr.value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Merges rather than replaces: only keys present in the object overwrite fields, so absent
     * keys keep their earlier values, and a null object changes nothing.
     */
    public void updateFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has("id"))
            this.id = jsonObject.optString("id");

        if (jsonObject.has("icon"))
            this.icon = jsonObject.optString("icon");

        if (jsonObject.has("name")) {
            this.name = jsonObject.optString("name");
        }

        if (jsonObject.has("title")) {
            this.title = jsonObject.optString("title");
        }

        // actionType is re-parsed only together with action, which keeps the two in step; e.g.
        // {"action":"local"} sets action to "local" and actionType to NATIVE.
        if (jsonObject.has("action")) {
            this.action = jsonObject.optString("action");
            this.actionType = parseActionType(this.action);
        }

        if (jsonObject.has("uri")) {
            this.uri = jsonObject.optString("uri");
        }

        if (jsonObject.has("packageName")) {
            this.packageName = jsonObject.optString("packageName");
        }

        if (jsonObject.has("className")) {
            this.className = jsonObject.optString("className");
        }
    }

    /**
     * Serialises every field plus actionType under "type". updateFromJson ignores "type" and
     * rebuilds actionType from "action". Returns null if the JSON library throws.
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so unset fields are
            // left out of the output.
            jsonObject.put("id", this.id);
            jsonObject.put("icon", this.icon);
            jsonObject.put("name", this.name);
            jsonObject.put("title", this.title);
            jsonObject.put("action", this.action);
            jsonObject.put("uri", this.uri);
            jsonObject.put("packageName", this.packageName);
            jsonObject.put("className", this.className);
            jsonObject.put("type", this.actionType);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e("QuickInfo", "json to string error", e);
            return null;
        }
    }

    /**
     * Identity rests only on id and packageName, so two records that differ only in title, icon or
     * action compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QuickInfo quickInfo = (QuickInfo) o;
        return Objects.equals(id, quickInfo.id)
                && Objects.equals(packageName, quickInfo.packageName);
    }
}
