/*
 * Describes one entry in a game toolbox function list: its activity type, visibility, icon
 * resource, texts, links, red-point flag and click time. Most constructors chain to the
 * seven-argument one, which derives the type from the function id through FunctionIds. The
 * ActiveType constructor sets the type directly, leaving the function id at 0 and the texts null.
 * shouldShow decides visibility from the type, the account, support checks and elapsed time.
 * getDepApkData supplies a default market link for two types.
 */
package com.miui.soltezo.model;

import android.content.Context;
import android.text.TextUtils;

import com.miui.common.utils.AccountUtils;
import soltezo.tools.FunctionIds;
import types.ActiveType;
import types.ItemVisibility;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.TurboUtils;

public class FunctionItem {
    private ActiveType mType;
    private ItemVisibility mToolType;
    private int mResId;
    private String dataId;
    private int mFunctionId;
    private String mTitle;
    private String mSubTitle;
    private String mImgUrl;
    private String mDeeplink;
    private String mMentionType;
    private String mBubbleTitle;//气泡文案
    private boolean hasRedPointShow;
    /**
     * Milliseconds since the epoch, compared against System.currentTimeMillis in shouldShow. It
     * stays 0 until setClickTime is called, and a value of 0 lets the time check pass.
     */
    private long clickTime;

    /**
     * Market link for a dependency app. getDepApkData can replace an empty value with a fixed
     * default.
     */
    private String depApkData;
    /**
     * Only toString reads this value; it has no getter.
     */
    private String mTrackTitle;
    /** The performance gear the performance item was built with. */
    private int mTurboMode;
    /** The display item's current display-mode icon key ("hdr", "sdr", "srgb" ...). */
    private String mIconKey;
    public FunctionItem(int functionId, String title, int resId) {

        // Uses NORMAL visibility and passes null content, image URL and deep link.
        this(ItemVisibility.NORMAL, functionId, title, null, resId, null,null);
    }

    public FunctionItem(int functionId, String title, String content, int resId) {
        this(ItemVisibility.NORMAL, functionId, title,content, resId, null,null);
    }
    /**
     * Skips the FunctionIds lookup. mFunctionId stays 0, and title, subtitle and links stay null.
     */
    public FunctionItem(ActiveType activityType, int resId) {
        mType = activityType;
        mResId = resId;
        mToolType = ItemVisibility.NORMAL;
    }
    public FunctionItem(ItemVisibility visibility, int functionId, String title, String content, int resId) {
        this(visibility, functionId, title, content, resId, null,null);
    }

    public FunctionItem(ItemVisibility visibility, int functionId, String title, String content,int resId, String imgUrl, String deeplink) {
        mFunctionId = functionId;
        mTitle = title;
        mSubTitle = content;
        mResId = resId;
        mImgUrl = imgUrl;
        mToolType = visibility;
        mDeeplink = deeplink;
        // The type comes only from the function id, so items with the same id always share a type.
        mType = FunctionIds.getFunctionType(functionId);
    }

    public void setBubbleTitle(String bubbleTitle){
        mBubbleTitle = bubbleTitle;
    }

    public String getBubbleTitle(){
        return mBubbleTitle;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDeeplink() {
        return mDeeplink;
    }

    public String getDepApkData() {

        // A switch on an enum value throws NullPointerException when getType() returns null, so
        // this needs a non-null type.
        switch (getType()) {
            case WONDERFULE_MOMENT:
                // A non-empty stored value is kept. Otherwise the fixed market link is stored, so
                // it sticks after the first call.
                this.depApkData = !TextUtils.isEmpty(this.depApkData) ? this.depApkData : "mimarket://details?id=com.xiaomi.migameservice&detailStyle=3";
                break;
            case GAME_MACRO:
                this.depApkData = !TextUtils.isEmpty(this.depApkData) ? this.depApkData : "mimarket://details?id=com.xiaomi.macro&detailStyle=3";
                break;
        }

        // For any other type, the stored value comes back unchanged and may be null.
        return this.depApkData;
    }

    public int getFunctionId() {
        return mFunctionId;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public String getMentionType() {
        return mMentionType;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public ItemVisibility getToolType() {
        return mToolType;
    }

    public int getResId() {
        return mResId;
    }

    public ActiveType getType() {
        return mType;
    }

    public boolean isHasRedPointShow() {
        return hasRedPointShow;
    }

    public boolean shouldShow(Context context) {
        // A voice changer item shows only if every check passes. The feature must be supported, an
        // account must exist, and online voice changing must be supported. More time than the
        // clean-garbage interval must also have passed since clickTime.
        if (ActiveType.VOICECHANGER == getType()) {
            if (AppSupportUtils.isVoiceChangerSupported()) {
                return AccountUtils.hasAccount(context) && AppSupportUtils.isOnlineVoiceChangerSupported() && System.currentTimeMillis() - this.clickTime > TurboUtils.getCleanGarbageIntervalMillis();
            }
            return false;
        }
        // Every non-voice-changer item shows while no red point is flagged on it.
        return !isHasRedPointShow();
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDepApkData(String depApkData) {
        this.depApkData = depApkData;
    }

    public void setHasRedPointShow(boolean hasRedPointShow) {
        this.hasRedPointShow = hasRedPointShow;
    }

    public void setMentionType(String mentionType) {
        this.mMentionType = mentionType;
    }

    public void setSubtitle(String subTitle) {
        this.mSubTitle = subTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setTrackTitle(String trackTitle) {
        this.mTrackTitle = trackTitle;
    }
    public void setResId(int resId) {
        this.mResId = resId;
    }

    public int getTurboMode() {
        return mTurboMode;
    }

    public void setTurboMode(int turboMode) {
        this.mTurboMode = turboMode;
    }

    public String getIconKey() {
        return mIconKey;
    }

    public void setIconKey(String iconKey) {
        this.mIconKey = iconKey;
    }
    /**
     * Printed under the GameBoxFunctionItem label. mTurboMode and mIconKey are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GameBoxFunctionItem{");
        sb.append("mType=");
        sb.append(this.mType);
        sb.append(", mToolType=");
        sb.append(this.mToolType);
        sb.append(", mResId=");
        sb.append(this.mResId);
        sb.append(", dataId='");
        sb.append(this.dataId);
        sb.append('\'');
        sb.append(", mFunctionId=");
        sb.append(this.mFunctionId);
        sb.append(", mTitle='");
        sb.append(this.mTitle);
        sb.append('\'');
        sb.append(", mSubTitle='");
        sb.append(this.mSubTitle);
        sb.append('\'');
        sb.append(", mImgUrl='");
        sb.append(this.mImgUrl);
        sb.append('\'');
        sb.append(", mDeeplink='");
        sb.append(this.mDeeplink);
        sb.append('\'');
        sb.append(", mMentionType='");
        sb.append(this.mMentionType);
        sb.append('\'');
        sb.append(", mBubbleTitle='");
        sb.append(this.mBubbleTitle);
        sb.append('\'');
        sb.append(", hasRedPointShow=");
        sb.append(this.hasRedPointShow);
        sb.append(", clickTime=");
        sb.append(this.clickTime);
        sb.append(", depApkData='");
        sb.append(this.depApkData);
        sb.append('\'');
        sb.append(", mTrackTitle='");
        sb.append(this.mTrackTitle);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
