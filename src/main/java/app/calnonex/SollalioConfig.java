/*
 * Builds a SollalioConfig from a JSON object, reading MODE, DEFAULT, ALL_DEFAULT_ENABLE and LEVEL
 * with opt getters, so a missing key yields 0 or false instead of throwing; a null object yields
 * null.
 */
package app.calnonex;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SollalioConfig {
    public boolean allDefaultEnable;
    public List appList = new ArrayList();
    public boolean defaultEnabled;
    public int level;
    public int mode;

    public static SollalioConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        SollalioConfig sollalioConfig = new SollalioConfig();
        sollalioConfig.mode = json.optInt("MODE");
        sollalioConfig.defaultEnabled = json.optBoolean("DEFAULT");
        sollalioConfig.allDefaultEnable = json.optBoolean("ALL_DEFAULT_ENABLE");
        sollalioConfig.level = json.optInt("LEVEL");
        // A missing APP array leaves appList empty; each element is added through optString.
        JSONArray apps = json.optJSONArray("APP");
        if (apps != null) {
            sollalioConfig.appList.clear();
            for (int i = 0; i < apps.length(); i++) {
                sollalioConfig.appList.add(apps.optString(i));
            }
        }
        return sollalioConfig;
    }
}
