/*
 * Shared base for ad and game entries. parseJson fills the string fields from a JSON object,
 * writeJson and toJsonString serialize them back, and subclasses add their own keys to both after
 * calling super. modelType is set only through setModelType; it drives the label from getLabel and
 * the path launch takes, where 101 starts the game by package name and any other value opens the
 * market download screen with installLink2. Subclasses implement open, and both shown ones can
 * route to launch.
 */
package app.velrazo;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.util.Log;

import com.miui.gamebooster.common.MarketDownloadV2Activity;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import org.json.JSONException;
import org.json.JSONObject;

import launcher.GameLauncher;

public abstract class VelraZoBaseModel {
    public static final Companion Companion = new Companion(null);
    private String appIcon;
    private String beginTime;
    private String contentEx;
    private String dataId;
    private String deeplink;
    private String displayName;
    private String displayType;
    private String expireTime;
    private String function;
    private String functionName;
    private String gamePkgName;
    private String installLink;
    private String installLink2;
    private int modelType;
    private String moduleId;
    private String permission;
    private String permissionName;
    private int priority;
    private String privacyUrl;
    private String privacyUrlName;
    private String publisherName;
    private String versionName;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public VelraZoBaseModel() {
        // -1 is the default type, which getLabel maps to the cloud-games banner tag; these four
        // strings start empty while the other string fields stay null until parseJson.
        this.modelType = -1;
        this.displayName = "";
        this.appIcon = "";
        this.installLink = "";
        this.installLink2 = "";
    }

    public final String getAppIcon() {
        return this.appIcon;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getGamePkgName() {
        return this.gamePkgName;
    }

    public final String getLabel(Context context) {
        int i = this.modelType;
        // -1 gives banner_cloud_games_tag, 101 gives tool_boxes_games_tag, and anything else, such
        // as 0 or 3, gives recommend_games_tag.
        String string = context.getString(i != -1 ? i != 101 ? R.string.recommend_games_tag : R.string.tool_boxes_games_tag : R.string.banner_cloud_games_tag);
        return string;
    }

    public final String getContentEx() {
        return this.contentEx;
    }

    public final String getDataId() {
        return this.dataId;
    }

    public final String getDeeplink() {
        return this.deeplink;
    }

    public final String getFunction() {
        return this.function;
    }

    public final String getInstallLink() {
        return this.installLink;
    }

    public final String getFunctionName() {
        return this.functionName;
    }

    public final String getPermissionName() {
        return this.permissionName;
    }

    public final String getPermission() {
        return this.permission;
    }

    public final String getPrivacyUrlName() {
        return this.privacyUrlName;
    }

    public final String getPrivacyUrl() {
        return this.privacyUrl;
    }

    public final String getPublisherName() {
        return this.publisherName;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final boolean isSpecialType() {
        return this.modelType == 101;
    }

    public abstract void open();

    /**
     * optString returns an empty string for a missing key, so after a non-null parse no string
     * field is null, and priority falls back to 0. A null argument leaves every field untouched.
     * modelType is not read here.
     */
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.dataId = jsonObject.optString("dataId");
            this.moduleId = jsonObject.optString("moduleId");
            this.priority = jsonObject.optInt("priority");
            this.beginTime = jsonObject.optString("beginTime");
            this.expireTime = jsonObject.optString("expireTime");
            this.deeplink = jsonObject.optString("deeplink");
            this.displayType = jsonObject.optString("displayType");
            this.appIcon = jsonObject.optString("appIcon");
            this.gamePkgName = jsonObject.optString("gamePkgName");
            this.installLink = jsonObject.optString("installLink");
            this.installLink2 = jsonObject.optString("installLink2");
            this.displayName = jsonObject.optString("displayName");
            this.publisherName = jsonObject.optString("publisherName");
            this.permission = jsonObject.optString("permission");
            this.privacyUrl = jsonObject.optString("privacyUrl");
            this.versionName = jsonObject.optString("versionName");
            this.function = jsonObject.optString("function");
            this.functionName = jsonObject.optString("functionName");
            this.privacyUrlName = jsonObject.optString("privacyUrlName");
            this.permissionName = jsonObject.optString("permissionName");
            // The JSON key is content_ex, with an underscore, unlike the camel-case keys above.
            this.contentEx = jsonObject.optString("content_ex");
        }
    }

    public final void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public final void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public final void launch() {
        Application application = Application.getInstance();
        // isSpecialType holds only for modelType 101, the same value getLabel maps to the tool-box
        // tag.
        if (isSpecialType()) {
            GameLauncher.launch(application, this.gamePkgName);
        } else {
            // Non-101 entries go to the download screen with installLink2, not installLink.
            MarketDownloadV2Activity.start(application, this.installLink2);
        }
    }

    /**
     * Returns null after logging when writeJson throws JSONException, so callers must handle a
     * null result.
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            writeJson(jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e("VelraZoBaseModel", "json to string error", e);
            return null;
        }
    }

    /**
     * Keys mirror parseJson, so toJsonString output parsed again restores the same fields;
     * org.json's put removes a key whose value is null, so fields that were never parsed are
     * omitted.
     */
    public void writeJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            jsonObject.put("dataId", this.dataId);
            jsonObject.put("moduleId", this.moduleId);
            jsonObject.put("priority", this.priority);
            jsonObject.put("beginTime", this.beginTime);
            jsonObject.put("expireTime", this.expireTime);
            jsonObject.put("deeplink", this.deeplink);
            jsonObject.put("displayType", this.displayType);
            jsonObject.put("appIcon", this.appIcon);
            jsonObject.put("gamePkgName", this.gamePkgName);
            jsonObject.put("displayName", this.displayName);
            jsonObject.put("publisherName", this.publisherName);
            jsonObject.put("permission", this.permission);
            jsonObject.put("privacyUrl", this.privacyUrl);
            jsonObject.put("versionName", this.versionName);
            jsonObject.put("function", this.function);
            jsonObject.put("installLink", this.installLink);
            jsonObject.put("installLink2", this.installLink2);
            jsonObject.put("functionName", this.functionName);
            jsonObject.put("privacyUrlName", this.privacyUrlName);
            jsonObject.put("permissionName", this.permissionName);
            jsonObject.put("content_ex", this.contentEx);
            // modelType is written as the fixed value 3, not taken from the field, and parseJson
            // does not read it back.
            jsonObject.put("modelType", 3);
        }
    }
}
