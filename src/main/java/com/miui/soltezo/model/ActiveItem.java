/*
 * Abstract game-activity item that reads a game's details from JSON, writes them back, and either
 * launches or installs the game. createModelByJson fills the fields after the superclass has
 * parsed its own part. putCustomData mirrors it when serializing and adds a fixed modelType of 3.
 * The state field is set from outside through setState. It drives both the label from getStateText
 * and the branch taken in openOrInstall.
 */
package com.miui.soltezo.model;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.miui.gamebooster.common.MarketDownloadV2Activity;
import com.miui.gamebooster.model.ActiveNewModel;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import launcher.GameLauncher;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActiveItem extends ActiveNewModel {
    private String appIcon = "";
    private String contentEx;
    private String displayName = "";
    private String function;
    private String functionName;
    private String gamePkgName;
    private String installLink = "";
    private String installLink2 = "";
    private String permission;
    private String permissionName;
    private String privacyUrl;
    private String privacyUrlName;
    private String publisherName;
    // -1 before any state is known, 101 once the game is installed.
    private int state = -1;
    private String versionName;

    public final boolean isInstalled() {
        return this.state == 101;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getGamePkgName() {
        return this.gamePkgName;
    }

    public final String getContentEx() {
        return this.contentEx;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Maps state to a label. -1 gives the default text, 101 gives the open text, and any other
     * value, such as 0, gives the install text.
     */
    public final String getStateText(Context context) {
        int state = this.state;
        String string = state == -1 ? context.getString(R.string.card_default) : state == 101 ? context.getString(R.string.turbo_card_open) : context.getString(R.string.turbo_card_install);
        // The Kotlin intrinsic throws instead of letting a null label reach the caller.
        Intrinsics.checkNotNull(string);
        return string;
    }

    @Override
    public void createModelByJson(JSONObject obj) {
        super.createModelByJson(obj);
        // With a null object, every field keeps its default. With a non-null object, optString
        // returns an empty string for absent keys, so the fields become "" rather than null.
        if (obj != null) {
            this.appIcon = obj.optString("appIcon");
            this.gamePkgName = obj.optString("gamePkgName");
            this.installLink = obj.optString("installLink");
            this.installLink2 = obj.optString("installLink2");
            this.displayName = obj.optString("displayName");
            this.publisherName = obj.optString("publisherName");
            this.permission = obj.optString("permission");
            this.privacyUrl = obj.optString("privacyUrl");
            this.versionName = obj.optString("versionName");
            this.function = obj.optString("function");
            this.functionName = obj.optString("functionName");
            this.privacyUrlName = obj.optString("privacyUrlName");
            this.permissionName = obj.optString("permissionName");
            // The JSON key is content_ex, with an underscore, and putCustomData writes the same
            // key, so the value survives a round trip.
            this.contentEx = obj.optString("content_ex");
        }
    }

    @Override
    protected void putCustomData(JSONObject itemJson) {
        super.putCustomData(itemJson);
        // Writes the same keys that createModelByJson reads, so a serialized item can be parsed
        // back. If a put throws JSONException, the error is logged and the keys after the failing
        // one are not written.
        if (itemJson != null) try {
            itemJson.put("appIcon", this.appIcon);
            itemJson.put("gamePkgName", this.gamePkgName);
            itemJson.put("displayName", this.displayName);
            itemJson.put("publisherName", this.publisherName);
            itemJson.put("permission", this.permission);
            itemJson.put("privacyUrl", this.privacyUrl);
            itemJson.put("versionName", this.versionName);
            itemJson.put("function", this.function);
            itemJson.put("installLink", this.installLink);
            itemJson.put("installLink2", this.installLink2);
            itemJson.put("functionName", this.functionName);
            itemJson.put("privacyUrlName", this.privacyUrlName);
            itemJson.put("permissionName", this.permissionName);
            itemJson.put("content_ex", this.contentEx);
            // Written as 3 for every subclass. The subclasses shown call this method first and
            // then add only a showType key, so they keep this value.
            itemJson.put("modelType", 3);
        } catch (JSONException e) {
            Log.e("ActiveItem", "putCustomData", e);
        }
    }

    public final void openOrInstall() {
        Application miBoxApp = Application.getInstance();
        // An installed game (state 101) is launched by package name. Otherwise the market download
        // screen opens with installLink2, not installLink.
        if (isInstalled()) {
            GameLauncher.launch(miBoxApp, this.gamePkgName);
        } else {
            MarketDownloadV2Activity.start(miBoxApp, this.installLink2);
        }
    }
}
