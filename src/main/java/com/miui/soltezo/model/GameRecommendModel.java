/*
 * Recommendation entry in the game activity list, model type 2, that is either a game (type 1) or
 * a web link (type 2). The kind is decided while parsing JSON, from whether a game package name is
 * present. onClick then either opens or installs the game, or passes the item to ActiveViewUtils
 * as a GTB click.
 */
package com.miui.soltezo.model;

import android.text.TextUtils;
import android.util.Log;

import app.soltezo.active.ActiveInfoType;
import app.soltezo.active.ActiveViewUtils;
import com.miui.securitycenter.Application;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameRecommendModel extends ActiveItem {
    private String deepLink;
    private String icon;
    private final String separator = "    |    ";
    private String url;
    /**
     * Starts at 1 but is recomputed on every createModelByJson call. It is not serialized.
     */
    private int type = 1;

    @Override
    public int getModelType() {
        return 2;
    }

    public GameRecommendModel() {
    }

    @Override
    public void createModelByJson(JSONObject obj) {
        super.createModelByJson(obj);
        // Runs after the superclass parse, so getGamePkgName already holds the new value. An empty
        // or missing package name, or a null object, gives type 2.
        this.type = TextUtils.isEmpty(getGamePkgName()) ? 2 : 1;
        if (obj != null) {
            this.icon = obj.optString("icon");
            this.url = obj.optString("url");
            this.deepLink = obj.optString("deepLink");
            if (this.type == 2) {
                // Link items prefer url and fall back to deepLink when url is empty.
                setBrowserUrl(!TextUtils.isEmpty(this.url) ? this.url : this.deepLink);
            }
        }
    }

    @Override
    protected void putCustomData(JSONObject obj) {
        super.putCustomData(obj);
        if (obj != null) try {
            obj.put("icon", this.icon);
            obj.put("url", this.url);
            obj.put("deepLink", this.deepLink);
            // showType 1 marks this kind of item in the JSON; VelraZoModel writes 2.
            obj.put("showType", 1);
        } catch (JSONException e) {
            Log.e("GameRecommendModel", "putCustomData", e);
        }
    }

    @Override
    public void onClick() {
        Application miBoxApp = Application.getInstance();
        int type = this.type;
        if (type == 1) {
            openOrInstall();
        } else if (type == 2) {
            ActiveViewUtils.handleClick(miBoxApp, this, ActiveInfoType.GTB);
        }
        // Logs under the VelraZoBannerModel tag and text, for both types.
        Log.i("VelraZoBannerModel", "velraZoBannerModel type = " + this.type);
    }
}
