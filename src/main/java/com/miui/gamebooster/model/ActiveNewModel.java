/*
 * Holds one activity or tool card parsed from a JSON object, adding template, function and bubble
 * fields to ActiveModel. createModelByJson runs the base-class parsing and then fills this class's
 * fields. putCustomData writes the same keys back, so its output parses into the same fields.
 * isValid and isSupportOpenBigWindow branch on the template code and the card's URLs.
 * isSupportFunction checks, per function ID, whether the current device and game can use the
 * card's feature, while the getters and setters only read and write fields.
 */
package com.miui.gamebooster.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import app.audio.GameAudioUtils;
import com.miui.soltezo.utils.DeviceUtils;
import flags.DebugFlags;
import app.macro.MacroUtil;
import app.zenneto.ZenneToStatus;
import com.miui.common.utils.CustFeatureUtils;
import com.miui.common.utils.PackageUtils;
import com.miui.gamebooster.globalgame.util.NoProguard;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.BarrageUtils;
import com.miui.soltezo.utils.FeatureGate;
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;
import com.miui.soltezo.utils.GameFilterUtils;
import com.miui.soltezo.utils.GyroUtils;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.LocalConfigReader;
import com.miui.soltezo.utils.ProtectEyeManager;
import com.miui.securitycenter.Application;
import soltezo.tools.FunctionIds;
import privitor.PriviTorManager;
import fenviren.NorvofenManager;

import miui.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@NoProguard
public class ActiveNewModel extends ActiveModel{
    private static final String TAG = "ActiveNewModel";

    /**
     * Evaluated once when the class loads, so installing or removing that package later does not
     * change the content-card rule in isValid for the life of the loaded class.
     */
    private static final boolean sIsGameCenterInstall = PackageUtils.isPackageInstalled(Application.getInstance(), "com.xiaomi.gamecenter");

    /**
     * Template codes compared with the template field, which comes from the "template" key;
     * isBigCard, isValid and isSupportOpenBigWindow branch on them, and a missing key reads as 0,
     * which matches none of them.
     */
    public static final int TEMPLATE_CONTENT = 118112;
    public static final int TEMPLATE_CONTENT_NORMAL = 118113;
    public static final int TEMPLATE_TOOL = 118111;
    public static final int TEMPLATE_TOOL_HOT = 118114;
    public static final int TEMPLATE_TOOL_NEW = 118116;
    public static final int TEMPLATE_BUBBLE_TIPS = 118120;

    /**
     * TYPE_TOOL's code 11 is matched against contentType in isSupportOpenBigWindow, so a card can
     * qualify for a big window by content type as well as by template.
     */
    enum CardType {
        TYPE_TOOL(11);

        CardType(int typeCode) {
            this.typeCode = typeCode;
        }

        int typeCode;
    }

    private int functionId;
    private int template;
    private String mentionType;
    private String bubbleTitle;
    private String description;
    private String contentTag;
    private String contentTagColor;
    private int contentType;
    private String webUrl;
    /**
     * Boxed so that a card without the key keeps null, distinct from an explicit 0; the string
     * fields, read through optString, become an empty string rather than null when their key is
     * absent.
     */
    private Integer layoutLocation;
    private String depApkData;
    private String bubbleContent;
    private String bubbleButtonContent;
    private String relatedDataId;
    private String aiSearchUrl;

    @Override
    public void createModelByJson(JSONObject json) {
        // A null object leaves every field untouched, including the base class's, since super is
        // not called either.
        if (json == null) {
            return;
        }
        if(DebugFlags.secDebug){
            Log.i(TAG, "create turbo: " + json);
        }
        // Base-class parsing runs before this class's fields are set; isValid later combines
        // getters such as getBrowserUrl and getDataId, which this class does not define, with the
        // fields set below.
        super.createModelByJson(json);
        // optInt gives 0 for a missing or non-numeric value; a functionId of 0 falls to the
        // default branch of isSupportFunction and fails the functionId > 0 shortcut in isValid.
        setFunctionId(json.optInt("functionId"));
        setDescription(json.optString("description"));
        setContentType(json.optInt("contentType"));
        setContentTag(json.optString("contentTag"));
        setContentTagColor(json.optString("tagColor"));
        setTemplate(json.optInt("template"));
        setMentionType(json.optString("mentionType"));
        setBubbleTitle(json.optString("bubbleTitle"));
        setWebUrl(json.optString("webUrl"));
        // When the key is absent or null this stays null. A present value is read as an int,
        // from a number or a numeric string.
        setLayoutLocation(json.isNull("layoutLocation") ? null : json.optInt("layoutLocation"));
        setDepApkData(json.optString("depApkData"));
        // Key names differ from field names here ("content", "linkContent", like "tagColor"
        // above); putCustomData writes under the same keys, so its output reads back into the same
        // fields.
        setBubbleContent(json.optString("content"));
        setBubbleButtonContent(json.optString("linkContent"));
        setRelatedDataId(json.optString("relatedDataId"));
        setAiSearchUrl(json.optString("aiSearchUrl"));
    }

    public String getAiSearchUrl() {
        return aiSearchUrl;
    }

    public String getBubbleButtonContent() {
        return bubbleButtonContent;
    }

    public String getBubbleContent() {
        return bubbleContent;
    }

    public String getBubbleTitle() {
        return bubbleTitle;
    }

    public String getContentTag() {
        return contentTag;
    }

    public String getContentTagColor() {
        return contentTagColor;
    }

    public int getContentType() {
        return contentType;
    }

    public String getDepApkData() {
        return depApkData;
    }

    public String getDescription() {
        return description;
    }

    public int getFunctionId() {
        return functionId;
    }

    public Integer getLayoutLocation() {
        return layoutLocation;
    }

    public String getMentionType() {
        return mentionType;
    }

    public String getRelatedDataId() {
        return relatedDataId;
    }

    public int getTemplate() {
        return template;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * True only for TEMPLATE_CONTENT; a TEMPLATE_CONTENT_NORMAL card is not big, even though
     * isValid treats both templates alike.
     */
    public boolean isBigCard() {
        return TEMPLATE_CONTENT == template;
    }

    /**
     * Decides by functionId alone whether the card's feature can run here, and packageName matters
     * only to branches with a per-game check. A few literal IDs go through the switch cases and
     * every other ID through the if chain in default.
     */
    public boolean isSupportFunction(String packageName) {
        switch (functionId) {
            // These two IDs are reported supported on every device, with no check.
            case 10020199:
            case 10020202:
                return true;
            case 10020200:
                return AppSupportUtils.isGpuSenseSupported();
            case 10020201:
                return AppSupportUtils.isScreenFrameSupported();
            default:
                // Logged on every call that reaches the default branch, before any check runs.
                Log.i(TAG, "isSupportFunction: " + functionId);
                // Both shoulder-key IDs need the same two conditions.
                if (functionId == FunctionIds.SHOULDER_KEY_ALT_ID || functionId == FunctionIds.SHOULDER_KEY_ID) {
                    return ZenneToStatus.getInstance().isZenneToSupported()
                            && HardwareSupportUtils.isFeatureSupported(Application.getInstance());
                } else if (functionId == FunctionIds.VOICE_CHANGER_ALT_ID) {
                    return AppSupportUtils.isVoiceChangerSupported()
                            && !FunctionIds.isInExcludedList(Application.getInstance(), packageName);
                } else if (functionId == FunctionIds.WONDERFUL_MOMENT_ID) {
                    // On an international build this returns false without running the three
                    // checks; otherwise all three must hold.
                    return Build.IS_INTERNATIONAL_BUILD
                            ? false
                            : AppSupportUtils.isWonderfulMomentSupported()
                                    && LocalConfigReader.isSgameOrPubgMhd(packageName)
                                    && !HardwareSupportUtils.isRestricted(Application.getInstance());
                } else if (functionId == FunctionIds.GAME_MACRO_ID) {
                    return MacroUtil.canUseMacroFor(Application.getInstance(), packageName, false);
                } else if (functionId == FunctionIds.NORVOFEN_ID) {
                    return NorvofenManager.getInstance().isSupported(packageName);
                } else if (functionId == FunctionIds.DISPLAY_ID) {
                    return AppSupportUtils.isDisplaySupported();
                } else if (functionId == FunctionIds.HANGUP_ID) {
                    return DeviceUtils.isHangupListeningSupported();
                } else if (functionId == FunctionIds.DRARIRO_ID) {
                    return AppSupportUtils.isDrariroSupported();
                } else if (functionId == FunctionIds.SIMCARD_ID) {
                    return AppSupportUtils.isSimCardSupported();
                } else if (functionId == FunctionIds.GAME_BRIGHTNESS_ID) {
                    // SDK_INT above Q means API level 30 or later.
                    return (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q)
                            && HardwareSupportUtils.isFeatureSupported(Application.getInstance());
                } else if (functionId == FunctionIds.BARRAGE_NOTICE_ID) {
                    return AppSupportUtils.isBarrageSupported();
                } else if (functionId == FunctionIds.GAME_MODE_ID) {
                    return PriviTorManager.isGameModeSupported();
                } else if (functionId == FunctionIds.VISION_ENHANCE_ID) {
                    return GameBoxVisionEnhanceUtils.isVisionEnhanceSupported()
                            && GameBoxVisionEnhanceUtils.getInstance().isVisionEnhanceAvailable();
                } else if (functionId == FunctionIds.GAME_FILTER_ID) {
                    return GameFilterUtils.getInstance().isSupported(packageName);
                } else if (functionId == FunctionIds.FRAME_INSERT_ID) {
                    return GameBoxVisionEnhanceUtils.getInstance().isFrameInsertSupported();
                } else if (functionId == FunctionIds.RESOLUTION_ID) {
                    return GameBoxVisionEnhanceUtils.getInstance().isResolutionSupported();
                } else if (functionId == FunctionIds.AI_NET_ACCELERATE_ID) {
                    return AppSupportUtils.isAiNetAccelerateSupported();
                } else if (functionId == 10020031) {
                    return AppSupportUtils.isAiDlssSupported();
                } else if (functionId == 10020032) {
                    return GyroUtils.isSupportGyroBoost();
                } else if (functionId == FunctionIds.GAME_AUDIO_ID) {
                    return GameAudioUtils.isGameImmersionSoundSupported();
                } else if (functionId == FunctionIds.EYE_PROTECT_ID) {
                    return CustFeatureUtils.isGameEyeCareEnabled()
                            && ProtectEyeManager.Companion.getInstance().isPackageSupported(packageName);
                } else {
                    // Unmatched ID: when the base class reports isFunction, the ID must have a
                    // type known to FunctionIds; otherwise the card passes, so functionId 0 on a
                    // card where isFunction is false returns true.
                    if (isFunction()) {
                        return FunctionIds.hasFunctionType(functionId);
                    }
                    return true;
                }
        }

    }

    @Override
    public boolean isSupportOpenBigWindow() {
        // Only a TEMPLATE_CONTENT card, or a card whose contentType is 11, can open a big window,
        // and then only with a non-empty browser URL that lacks the scheme prefix tested below. An
        // https URL on a TEMPLATE_CONTENT card returns true, while the same URL on a TEMPLATE_TOOL
        // card with contentType 0 returns false.
        if (getTemplate() == TEMPLATE_CONTENT
            || getContentType() == CardType.TYPE_TOOL.typeCode) {
            // Checked first because the browser URL may be null or empty, and startsWith on null
            // would throw.
            if (TextUtils.isEmpty(getBrowserUrl())) {
                return false;
            }
            return !getBrowserUrl().startsWith("migamecenter");
        }
        return false;
    }

    @Override
    public boolean isValid() {
        // Content templates: when sIsGameCenterInstall is true, only a non-empty browser URL
        // counts. Otherwise && binds before ||, so the card is valid with a non-empty webUrl, or
        // with a browser URL beginning with http: or https:. A card with an empty webUrl and a
        // browser URL of another scheme fails.
        if (getTemplate() == TEMPLATE_CONTENT || getTemplate() == TEMPLATE_CONTENT_NORMAL) {
            return sIsGameCenterInstall
                ? !TextUtils.isEmpty(getBrowserUrl())
                : !TextUtils.isEmpty(getWebUrl()) || !TextUtils.isEmpty(getBrowserUrl())
                    && (getBrowserUrl().startsWith("http:") || getBrowserUrl().startsWith("https:"));
        } else if (getTemplate() == TEMPLATE_TOOL || getTemplate() == TEMPLATE_TOOL_HOT) {
            // A positive functionId alone makes a tool card valid; with functionId 0 it needs a
            // passing active-duration check, a non-empty data ID and a non-empty browser URL.
            return getFunctionId() > 0
                || isActiveDurationValid() && !TextUtils.isEmpty(getDataId()) && !TextUtils.isEmpty(getBrowserUrl());
        } else if (getTemplate() == TEMPLATE_BUBBLE_TIPS) {
            // Bubble tips need both the show-count check and the duration check from the base
            // class.
            return isShowTimesValid() && isActiveDurationValid();
        } else {
            // Any other template, including TEMPLATE_TOOL_NEW, uses the base-class rule.
            return super.isValid();
        }
    }

    @Override
    protected void putCustomData(JSONObject json) {
        try {
            json.put("functionId", functionId);
            json.put("description", description);
            json.put("contentType", contentType);
            json.put("contentTag", contentTag);
            json.put("tagColor", contentTagColor);
            json.put("template", template);
            json.put("webUrl", webUrl);
            json.put("mentionType", mentionType);
            json.put("bubbleTitle", bubbleTitle);
            // A null layoutLocation removes the key instead of storing a JSON null, so parsing the
            // output again gives null through the isNull check.
            json.put("layoutLocation", layoutLocation);
            json.put("depApkData", depApkData);
            json.put("content", bubbleContent);
            json.put("linkContent", bubbleButtonContent);
            json.put("relatedDataId", relatedDataId);
            json.put("aiSearchUrl", aiSearchUrl);
        } catch (JSONException e) {
            // A failed put is logged and the keys after it are skipped, while those already
            // written stay in the object.
            Log.e(TAG, "json to string error", e);
        }
    }

    public void setAiSearchUrl(String aiSearchUrl) {
        this.aiSearchUrl = aiSearchUrl;
    }

    public void setBubbleButtonContent(String bubbleButtonContent) {
        this.bubbleButtonContent = bubbleButtonContent;
    }

    public void setBubbleContent(String bubbleContent) {
        this.bubbleContent = bubbleContent;
    }

    public void setBubbleTitle(String bubbleTitle) {
        this.bubbleTitle = bubbleTitle;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    public void setContentTagColor(String contentTagColor) {
        this.contentTagColor = contentTagColor;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDepApkData(String depApkData) {
        this.depApkData = depApkData;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public void setLayoutLocation(Integer layoutLocation) {
        this.layoutLocation = layoutLocation;
    }

    public void setMentionType(String mentionType) {
        this.mentionType = mentionType;
    }

    public void setRelatedDataId(String relatedDataId) {
        this.relatedDataId = relatedDataId;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ActiveNewModel{");
        sb.append("functionId=");
        sb.append(functionId);
        sb.append("title=");
        sb.append(getTitle());
        sb.append("template=");
        sb.append(template);
        sb.append(", description='");
        sb.append(description);
        sb.append('\'');
        sb.append(", contentTag='");
        sb.append(contentTag);
        sb.append('\'');
        sb.append(", contentTagColor='");
        sb.append(contentTagColor);
        sb.append('\'');
        sb.append(", contentType='");
        sb.append(contentType);
        sb.append('\'');
        sb.append(", mentionType='");
        sb.append(mentionType);
        sb.append('\'');
        sb.append(", bubbleTitle='");
        sb.append(bubbleTitle);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
