/*
 * Holds one promotional entry that createModelByJson fills from a JSON object and toJsonString
 * writes back under mostly the same keys. isValid decides whether the entry may appear. It
 * combines the show and click counters, the begin and expire window, whether recommendGame is
 * installed, the overlay permission and the redirect fields. showPoint chooses between bubble and
 * red point, while activeShowType and pageSource decide whether a floating window handles the
 * entry. Counters change only in memory through increaseShowTimes and increaseClickTimes, so new
 * counts reach stored JSON only through a later toJsonString call.
 */
package com.miui.gamebooster.model;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Keep;

import app.soltezo.active.ActiveInfoType;
import active.ActiveManager;
import active.ActiveRouter;
import com.miui.common.utils.PackageUtils;
import com.miui.gamebooster.globalgame.util.NoProguard;
import com.miui.securitycenter.Application;
import flags.DebugFlags;
import videobox.VideoBoxHelper;
import app.device.TextPopupHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
@NoProguard
public class ActiveModel {
    private static final String TAG = "ActiveModel";
    /**
     * Values for activeShowType. Only ACTIVE_SHOW_TYPE_TOOLBOX is compared in this class, by
     * isHandleByFloatingWindow, and createModelByJson also uses it as the default.
     */
    public static final int ACTIVE_SHOW_TYPE_TOOLBOX = 1;
    public static final int ACTIVE_SHOW_TYPE_FREEFORM = 2;
    public static final int ACTIVE_SHOW_TYPE_NORMAL = 3;

    /**
     * Values meant for modelType, which starts at UGC_MODEL_TYPE.
     */
    public static final int UGC_MODEL_TYPE = 1;
    public static final int BANNER_MODEL_TYPE = 2;
    public static final int CASUAL_GAME_BANNER_APP_DOWNLOAD_TYPE = 1;
    public static final int CASUAL_GAME_BANNER_WEB_CONTENT_TYPE = 2;
    /**
     * DOWNLOAD_LATER and DOWNLOAD_ORIGINAL are the two activityType values for which
     * isDownloadDelay returns true.
     */
    private static final String DOWNLOAD_LATER = "downloadLater";
    private static final String DOWNLOAD_NOW = "downloadNow";     // unused now
    private static final String DOWNLOAD_ORIGINAL = "download";
    private static final String SUBSCRIBE = "subscribe";          // unused now

    /**
     * Codes compared with the type field: isAdType matches TYPE_AD and isFunction matches
     * TYPE_FUNCTION.
     */
    public static final String TYPE_AD = "001";
    private static final String TYPE_FUNCTION = "002";
    private static final String TYPE_ACTIVE = "003";

    public static final int APPLICATION_MODEL_TYPE = 3;

    public static final int FUNCTION_ID_GTB = 1;
    public static final int FUNCTION_ID_MI_MOBILE = 2;
    public static final int FUNCTION_ID_VTB = 3;

    private int modelType = UGC_MODEL_TYPE;
    private String channel;
    private String gamePkgName;
    private String gamePkgNameCn;
    private String id;
    private String dataId;
    private String period;
    /**
     * Both times are kept as text in mFormat's pattern and are parsed again on every
     * isActiveDurationValid call.
     */
    private String beginTime;
    private String expireTime;
    private String imgUrl;
    private String browserUrl;
    private String httpBrowserUrl;
    private String displayType;
    /**
     * 1 allows only the red point, 2 only the bubble, and 3 both. Any other value allows neither,
     * including the 0 that optInt gives when the key is missing.
     */
    private int showPoint;

    private String recommendText;
    private String videoPkg;
    /**
     * createModelByJson stores -1 here when the JSON has no redirectType key.
     */
    private int redirectType;
    private String recommendGame;

    private String button;
    /**
     * Parsed ARGB values of the three button colour strings. They are meaningful only once
     * isCustomBtnColor is true.
     */
    private int btnTxtColor;
    private int btnBgN;
    private int btnBgP;
    private String title;
    private String summary;
    private int summaryColorStart;
    private int summaryColorEnd;
    private int arrowColor;
    private String buttonTextColor;
    private String buttonBgColorN;
    private String buttonBgColorP;
    private boolean isCustomBtnColor;
    private boolean isCustomTextColor;

    private int activeShowType;  // 1: toolbox active
    private String floatingCardData;
    private String activityType;
    /**
     * createModelByJson defaults this to PAGE_SOURCE_PKG_LOCAL when the key is absent.
     */
    private int pageSource; // 1: webview browser 2: local floating window
    private int templateId;

    /**
     * control bubble show
     * */
    private int maxShowTimes; //default = 0
    /**
     * A max of 0 means no limit. isShowTimesValid and isClickTimesValid each compare a has-count
     * with its max.
     */
    private int hasShowTimes; //default = 0
    private int maxClickTimes; //default = 0
    private int hasClickTimes; //default = 0
    private String type;
    private int priority; // default = 0

    private int itemRow; // default 0

    private boolean hasBubbleShow;
    private boolean hasRedPointShow;
    private long preReqeustTime;


    /**
     * Shared parser for beginTime and expireTime. It uses the device's default time zone, so the
     * same text maps to different instants on devices in different zones.
     */
    protected final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private int uid;

    /**
     * Does nothing in this class. The same holds for the no-argument onClick below.
     */
    public void bindView() {
    }

    public void onClick() {

    }

    public int getShowPoint() {
        return showPoint;
    }

    // 是否看显示气泡
    public boolean canShowBubble() {
        // With showPoint 3 both canShowBubble and canShowRedPoint return true. With 2 only this
        // method does.
        int showPoint = getShowPoint();
        return (2 == showPoint || 3 == showPoint);
    }

    // 是否可以显示红点
    public boolean canShowRedPoint() {
        int showPoint = getShowPoint();
        return (1 == showPoint || 3 == showPoint);
    }

    /**
     * Unlike isHandleByFloatingWindow, this and canOpenByFloatingWindowHttp ignore ActiveManager's
     * floating switch and activeShowType. They check only pageSource and the field that goes with
     * it.
     */
    public boolean canOpenByFloatingWindow() {
        return !TextUtils.isEmpty(recommendGame) && pageSource == PAGE_SOURCE_PKG_LOCAL;
    }

    public boolean canOpenByFloatingWindowHttp() {
        return !TextUtils.isEmpty(httpBrowserUrl) && pageSource == PAGE_SOURCE_H5;
    }

    /**
     * Goes through getType(), while isFunction reads the field directly, so an override of getType
     * changes only this result.
     */
    public boolean isAdType() {
        return TextUtils.equals(getType(), TYPE_AD);
    }

    public boolean isFunction() {
        return TextUtils.equals(TYPE_FUNCTION, type);
    }

    public String getHttpBrowserUrl() {
        return httpBrowserUrl;
    }

    public void setHttpBrowserUrl(String httpBrowserUrl) {
        this.httpBrowserUrl = httpBrowserUrl;
    }

    /**
     * Passes the view's context and this model to ActiveRouter, tagged as ActiveInfoType.VTB.
     */
    public void onClick(View vtbView) {
        ActiveRouter.openActive(vtbView.getContext(), this, ActiveInfoType.VTB);
    }

    /**
     * An empty recommendGame counts as not installed, so isValid does not reject entries that name
     * no game.
     */
    private boolean isRecommendAppInstalled() {
        if (TextUtils.isEmpty(recommendGame)) {
            return false;
        }
        return PackageUtils.isAppInstalled(Application.I(), recommendGame);
    }

    public boolean isSupportOpenBigWindow() {
        return false;
    }

    /**
     * TextUtils.equals returns false for a null activityType, so an entry without the key is not a
     * delayed download.
     */
    public boolean isDownloadDelay() {
        return TextUtils.equals(activityType, DOWNLOAD_LATER) || TextUtils.equals(activityType, DOWNLOAD_ORIGINAL);
    }

    /**
     * Each failed check breaks out of the do-while with ret still false, so checks run in order
     * and stop at the first failure. An installed recommendGame rejects the entry, as does missing
     * overlay permission or an empty id.
     */
    public boolean isValid() {
        boolean ret = false;
        do {
            if (!isShowTimesValid()) {
                break;
            }

            if (!isClickTimesValid()) {
                break;
            }

            if (!isActiveDurationValid()) {
                break;
            }

            if (isRecommendAppInstalled()) {
                break;
            }

            if (!android.provider.Settings.canDrawOverlays(Application.I())) {
                break;
            }
            if (TextUtils.isEmpty(id)) {
                break;
            }
            // Once the earlier checks pass, a floating-window entry is accepted without looking at
            // redirectType or either URL.
            if (isHandleByFloatingWindow()) {
                return true;
            }
            // A redirectType of 3 delegates the decision to VideoBoxHelper, 2 requires
            // httpBrowserUrl, and 1 requires a browserUrl that an app can open. Any other value,
            // including the -1 set when the JSON lacks the key, falls to the URL check below.
            if (redirectType == 3) {
                ret = VideoBoxHelper.canOpen(this);
            } else if (redirectType == 2) {
                ret = !TextUtils.isEmpty(httpBrowserUrl);
            } else if (redirectType == 1) {
                // Validation only checks that an app can open the link; it is opened on click,
                // not here.
                ret = !TextUtils.isEmpty(browserUrl) && TextPopupHelper.canStartActivity(Application.I(), new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl)));
            } else {
                // With no browserUrl, only an httpBrowserUrl can make the entry valid. For
                // example, redirectType -1, an empty browserUrl and a non-empty httpBrowserUrl
                // give true. With a browserUrl present the entry is accepted without checking that
                // any app can open it.
                if (TextUtils.isEmpty(browserUrl)) {
                    ret = !TextUtils.isEmpty(httpBrowserUrl);
                    break;
                }
                ret = true;
            }
        }while (false);
        return ret;
    }

    protected boolean isShowTimesValid() {
        // Example: max 3 with 2 shows gives true, and 3 shows gives false. A max of 0 gives true
        // whatever the count.
        return getMaxShowTimes() == 0 || getHasShowTimes() < getMaxShowTimes();
    }

    protected boolean isClickTimesValid() {
        return getMaxClickTimes() == 0 || getHasClickTimes() < getMaxClickTimes();
    }

    /**
     * No bound check. Once hasShowTimes reaches maxShowTimes, isShowTimesValid stays false, and
     * the same holds for clicks.
     */
    public void increaseShowTimes() {
        hasShowTimes++;
    }

    public void increaseClickTimes() {
        hasClickTimes++;
    }

    public String getVideoPkg() {
        return videoPkg;
    }

    public void setVideoPkg(String videoPkg) {
        this.videoPkg = videoPkg;
    }

    public String getRecommendText() {
        return recommendText;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public String getRecommendGame() {
        return recommendGame;
    }

    public void setRecommendGame(String recommendGame) {
        this.recommendGame = recommendGame;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getMaxShowTimes() {
        return maxShowTimes;
    }

    public void setMaxShowTimes(int maxShowTimes) {
        this.maxShowTimes = maxShowTimes;
    }

    public int getHasShowTimes() {
        return hasShowTimes;
    }

    public void setHasShowTimes(int hasShowTimes) {
        this.hasShowTimes = hasShowTimes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the template type of this model, UGC_MODEL_TYPE (1) by default
     */
    public int getModelType() {
        return modelType;
    }

    /**
     * @param modelType the template type of this model
     */
    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public boolean isCustomBtnColor() {
        return isCustomBtnColor;
    }

    public boolean isCustomTextColor() {
        return isCustomTextColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public String getButtonBgColorN() {
        return buttonBgColorN;
    }

    public void setButtonBgColorN(String buttonBgColorN) {
        this.buttonBgColorN = buttonBgColorN;
    }

    public String getButtonBgColorP() {
        return buttonBgColorP;
    }

    public void setButtonBgColorP(String buttonBgColorP) {
        this.buttonBgColorP = buttonBgColorP;
    }

    public int getBtnTxtColor() {
        return btnTxtColor;
    }

    public void setBtnTxtColor(int btnTxtColor) {
        this.btnTxtColor = btnTxtColor;
    }

    public int getBtnBgN() {
        return btnBgN;
    }

    public void setBtnBgN(int btnBgN) {
        this.btnBgN = btnBgN;
    }

    public int getBtnBgP() {
        return btnBgP;
    }

    public void setBtnBgP(int btnBgP) {
        this.btnBgP = btnBgP;
    }

    public int getSummaryColorStart() {
        return summaryColorStart;
    }

    public void setSummaryColorStart(int summaryColorStart) {
        this.summaryColorStart = summaryColorStart;
    }

    public int getSummaryColorEnd() {
        return summaryColorEnd;
    }

    public void setSummaryColorEnd(int summaryColorEnd) {
        this.summaryColorEnd = summaryColorEnd;
    }

    public int getArrowColor() {
        return arrowColor;
    }

    public void setArrowColor(int arrowColor) {
        this.arrowColor = arrowColor;
    }

    public void setRecommendText(String recommendText) {
        this.recommendText = recommendText;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public void setShowPoint(int showPoint) {
        this.showPoint = showPoint;
    }

    /**
     * Both bounds are strict. An empty or unparsable expireTime gives end 0, so the entry is never
     * in range. An empty beginTime gives start 0, so any current time passes the lower bound.
     */
    public boolean isActiveDurationValid() {
        final long now = System.currentTimeMillis();
        final long start = formatTime(getBeginTime());
        final long end = formatTime(getExpireTime());
        return now > start && now < end;
    }

    /**
     * Returns epoch milliseconds, or 0 for empty text, a null parse result or any exception, which
     * is logged. DateFormat.parse(String) ignores text after a matching prefix.
     */
    protected long formatTime(String time) {
        long result = 0;
        try {
            if (TextUtils.isEmpty(time)) {
                return 0;
            }
            Date date = mFormat.parse(time);
            if (date == null) return 0;
            result = date.getTime();
        } catch (Exception e) {
            Log.e(TAG, "format error " + e);
        }
        return result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
       this.id = id;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getGamePkgName() {
        return gamePkgName;
    }

    public void setGamePkgName(String gamePkgName) {
        this.gamePkgName = gamePkgName;
    }

    public String getGamePkgNameCn() {
        return gamePkgNameCn;
    }

    public void setGamePkgNameCn(String gamePkgNameCn) {
        this.gamePkgNameCn = gamePkgNameCn;
    }

    public String getBrowserUrl() {
        return browserUrl;
    }

    public void setBrowserUrl(String browserUrl) {
        this.browserUrl = browserUrl;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public int getItemRow() {
        return itemRow;
    }

    public void setItemRow(int row) {
        this.itemRow = row;
    }

    public String getActivityText() {
        return activityText;
    }

    private String activityText;

    /**
     * Pairs id with expireTime, so the same id with a new expireTime gives a different key. An id
     * of "42" and expireTime E yield "42,E", and a null field appears as "null".
     */
    public String getDislikeId() {
        return id + "," + expireTime;
    }

    public void setActivityText(String activityText) {
        this.activityText = activityText;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isHasBubbleShow() {
        return hasBubbleShow;
    }

    public void setHasBubbleShow(boolean hasBubbleShow) {
        this.hasBubbleShow = hasBubbleShow;
    }

    public boolean isHasRedPointShow() {
        return hasRedPointShow;
    }

    public void setHasRedPointShow(boolean hasRedPointShow) {
        this.hasRedPointShow = hasRedPointShow;
    }

    public long getPreReqeustTime() {
        return preReqeustTime;
    }

    public void setPreReqeustTime(long time) {
        this.preReqeustTime = time;
    }


    public int getMaxClickTimes() {
        return maxClickTimes;
    }

    public void setMaxClickTimes(int maxClickTimes) {
        this.maxClickTimes = maxClickTimes;
    }

    public int getHasClickTimes() {
        return hasClickTimes;
    }

    public void setHasClickTimes(int hasClickTimes) {
        this.hasClickTimes = hasClickTimes;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    /**
     * Values for pageSource: H5 pairs with httpBrowserUrl and PKG_LOCAL with recommendGame.
     */
    private static final int PAGE_SOURCE_H5 = 1;
    private static final int PAGE_SOURCE_PKG_LOCAL = 2;

    /**
     * Example: floating enabled, activeShowType 1, pageSource 2 and a non-empty recommendGame give
     * true. pageSource 1 with an empty httpBrowserUrl gives false, and so does any activeShowType
     * other than 1.
     */
    public boolean isHandleByFloatingWindow() {
        if (!ActiveManager.getInstance().isFloatingEnabled() || activeShowType != ACTIVE_SHOW_TYPE_TOOLBOX) return false;
        boolean packgeSourceCondition = pageSource == PAGE_SOURCE_PKG_LOCAL && !TextUtils.isEmpty(recommendGame);
        boolean urlSource = pageSource == PAGE_SOURCE_H5 && !TextUtils.isEmpty(httpBrowserUrl);
        return packgeSourceCondition || urlSource;
    }

    /**
     * Reads each key with optX, so absent keys give "" for strings and 0 or false for numbers and
     * booleans unless a default is passed, and absent keys never throw. A null object leaves the
     * model unchanged. Otherwise every unguarded field is overwritten, so a second call replaces
     * earlier values except those behind has() checks.
     */
    public void createModelByJson(JSONObject json) {

        if (json == null) { //  data could be null
            return;
        }
        if (DebugFlags.enabled) {
            Log.i(TAG,  "createModelByJson: " + json);
        }
        setId(json.optString("id"));
        setDataId(json.optString("dataId"));
        if (json.has("gamePkgName")) {
            setGamePkgName(json.optString("gamePkgName"));
        }
        // videoPkg is written into gamePkgName, not into the videoPkg field. Because it comes
        // after gamePkgName, it replaces that value when both keys exist, and videoPkgCn does the
        // same for gamePkgNameCn.
        if (json.has("videoPkg")) {
            setGamePkgName(json.optString("videoPkg"));
        }
        if (json.has("gamePkgNameCn")) {
            setGamePkgNameCn(json.optString("gamePkgNameCn"));
        }
        if (json.has("videoPkgCn")) {
            setGamePkgNameCn(json.optString("videoPkgCn"));
        }
        setPeriod(json.optString("period"));
        setBeginTime(json.optString("beginTime"));
        setExpireTime(json.optString("expireTime"));
        setImgUrl(json.optString("imgUrl"));
        setBrowserUrl(json.optString("browserUrl"));
        setDisplayType(json.optString("displayType"));
        setShowPoint(json.optInt("showPoint"));
        setActivityText(json.optString("activityText"));
        setPreReqeustTime(json.optLong("preReqeustTime"));

        setHasBubbleShow(json.optBoolean("hasBubbleShow"));
        setHasRedPointShow(json.optBoolean("hasRedPointShow"));

        setRecommendGame(json.optString("recommendGame"));
        // for bubbles limitation
        setMaxShowTimes(json.optInt("showLimit"));
        setHasShowTimes(json.optInt("hasShowTimes"));

        setMaxClickTimes(json.optInt("clickLimit"));
        setHasClickTimes(json.optInt("hasClickTimes"));

        setRedirectType(json.optInt("redirectType", -1));

        setButton(json.optString("button", ""));
        setTitle(json.optString("title", ""));
        setSummary(json.optString("summary", ""));
        setPriority(json.optInt("priority", 0));
        try {
            String buttonTextColor = json.optString("buttonTextColor", "");
            String buttonBgColorN = json.optString("buttonBgColorN", "");
            String buttonBgColorP = json.optString("buttonBgColorP", "");
            // All three strings must be non-empty. Color.parseColor throws
            // IllegalArgumentException on text it cannot read, and that is caught below. A throw
            // can leave btnTxtColor or btnBgN already set while isCustomBtnColor and the string
            // fields keep their old values, since those are assigned only after all three parses
            // succeed.
            if (!TextUtils.isEmpty(buttonTextColor) && !TextUtils.isEmpty(buttonBgColorN) && !TextUtils.isEmpty(buttonBgColorP)) {
                btnTxtColor = Color.parseColor(buttonTextColor);
                btnBgN = Color.parseColor(buttonBgColorN);
                btnBgP = Color.parseColor(buttonBgColorP);
                isCustomBtnColor = true;
                setButtonTextColor(buttonTextColor);
                setButtonBgColorN(buttonBgColorN);
                setButtonBgColorP(buttonBgColorP);
            }
        } catch (Exception e) {
            Log.e(TAG, "createModelByJson: ", e);
        }
        // Both defaults here favour the floating window: without these keys, activeShowType is
        // TOOLBOX and pageSource is PKG_LOCAL, so isHandleByFloatingWindow can still return true.
        setActiveShowType(json.optInt("activeShowType", ACTIVE_SHOW_TYPE_TOOLBOX));
        setFloatingCardData(json.optString("floatingCardData", ""));
        setActivityType(json.optString("activityType"));
        setPageSource(json.optInt("pageSource", PAGE_SOURCE_PKG_LOCAL));
        setHttpBrowserUrl(json.optString("httpBrowserUrl"));
        setTemplateId(json.optInt("templateId"));
    }

    public int getActiveShowType() {
        return activeShowType;
    }

    public void setActiveShowType(int activeShowType) {
        this.activeShowType = activeShowType;
    }

    public String getFloatingCardData() {
        return floatingCardData;
    }

    public void setFloatingCardData(String floatingCardData) {
        this.floatingCardData = floatingCardData;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getPageSource() {
        return pageSource;
    }

    public void setPageSource(int pageSource) {
        this.pageSource = pageSource;
    }
    public void setTemplateId(int templateId) { this.templateId = templateId;}

    public int getTemplateId(){ return this.templateId;}

    /**
     * Hook called last by toJsonString, after every base key is in place, so an override can add
     * keys or replace base ones.
     */
    protected void putCustomData(JSONObject jsonObject) {
    }

    /**
     * Null string fields are left out, because JSONObject.put with a null value removes the key.
     * The counters go under showLimit and clickLimit, the same keys createModelByJson reads.
     * Returns null if a put throws JSONException.
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("activityText", activityText);
            jsonObject.put("gamePkgNameCn", gamePkgNameCn);
            jsonObject.put("gamePkgName", gamePkgName);
            jsonObject.put("id", id);
            jsonObject.put("dataId", dataId);
            jsonObject.put("period", period);
            jsonObject.put("beginTime", beginTime);
            jsonObject.put("expireTime", expireTime);
            jsonObject.put("imgUrl", imgUrl);
            jsonObject.put("browserUrl", browserUrl);
            jsonObject.put("displayType", displayType);
            jsonObject.put("showPoint", showPoint);
            jsonObject.put("preReqeustTime", preReqeustTime);
            jsonObject.put("hasBubbleShow", hasBubbleShow);
            jsonObject.put("hasRedPointShow", hasRedPointShow);
            jsonObject.put("recommendGame", recommendGame);
            jsonObject.put("redirectType", redirectType);
            jsonObject.put("button", button);
            jsonObject.put("title", title);
            jsonObject.put("summary", summary);
            jsonObject.put("buttonTextColor", buttonTextColor);
            jsonObject.put("buttonBgColorN", buttonBgColorN);
            jsonObject.put("buttonBgColorP", buttonBgColorP);
            jsonObject.put("activeShowType", activeShowType);
            jsonObject.put("floatingCardData", floatingCardData);
            jsonObject.put("showLimit", getMaxShowTimes());
            jsonObject.put("hasShowTimes", getHasShowTimes());
            jsonObject.put("clickLimit", getMaxClickTimes());
            jsonObject.put("hasClickTimes", getHasClickTimes());
            jsonObject.put("pageSource", getPageSource());
            jsonObject.put("httpBrowserUrl", httpBrowserUrl);
            jsonObject.put("templateId", templateId);
            jsonObject.put("priority", priority);
            jsonObject.put("activityType", activityType);
            jsonObject.put("type", type);
            putCustomData(jsonObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e(TAG, "json to string error", e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ActiveModel{" +
                ", channel='" + channel + '\'' +
                ", gamePkgName='" + gamePkgName + '\'' +
                ", id='" + id + '\'' +
                ", period='" + period + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", browserUrl='" + browserUrl + '\'' +
                ", httpBrowserUrl='" + httpBrowserUrl + '\'' +
                ", showPoint=" + showPoint +
                ", maxShowTimes=" + maxShowTimes +
                ", hasShowTimes=" + hasShowTimes +
                ", recommendText='" + recommendText + '\'' +
                ", videoPkg='" + videoPkg + '\'' +
                ", redirectType=" + redirectType +
                ", recommendGame='" + recommendGame + '\'' +
                ", button='" + button + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", pageSource=" + pageSource +
                ", type=" + type +
                ", activityType=" + activityType +
                ", activeShowType=" + activeShowType +
                ", floatingCardData='" + floatingCardData + '\'' +
                '}';
    }
}
