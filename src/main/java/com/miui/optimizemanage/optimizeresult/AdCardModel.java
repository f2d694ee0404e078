/*
 * Turns one ad's JSON description into a card model, picks the card layout from a view type, and
 * binds that model into either a download-style ad view or a plainer fallback layout. The holder
 * fills text and images, then sets the action button's text, colour and background from the app's
 * install state and download state, using colours parsed from the JSON when present. One click
 * listener is attached to the card root and to its child views, and it routes every click to the
 * model's onClick, which chooses a handler by view id and reports clicks. The dislike flow
 * connects to a feedback service, and its callback posts removal of the card to the main thread.
 */
package com.miui.optimizemanage.optimizeresult;

import app.account.AdFeedbackManager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import adaction.AdActionReporter;
import adaction.AdActionReporter.AdActionItem;
import analytics.AdReportManager;
import analytics.AdTrackHelper;
import adutils.AdExposureTracker;
import adutils.NumberFormatter;

import com.miui.common.AppContextHolder;
import com.miui.common.card.FillParentDrawable;
import com.miui.common.utils.ViewUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.AdClickHandler;
import com.miui.optimizemanage.OmTrackUtils;
import com.miui.optimizemanage.OptimizemanageMainActivity;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.securitycenter.ad.view.AdDownloadView;
import com.miui.securitycenter.ad.view.AdImageView;
import com.miui.securitycenter.ad.view.AdViewTypeHelper;
import com.xiaomi.ad.feedback.IAdFeedbackListener;

import home.cards.AppInstallHelper;
import home.cards.DownloadStateHelper;

import drawable.RoundRectDrawableFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.TextPopupHelper;

/**
 * One parsed ad that also handles its own clicks. Because the org.json opt getters return defaults
 * instead of throwing, a missing key leaves a field at "", 0, false or its declared default rather
 * than failing the parse.
 */
public class AdCardModel extends BaseCard implements com.miui.common.utils.AdClickHandler.AdClickListener {
    protected String dataKey;
    private int adId;
    private String dataId;
    public String title;
    public String summary;
    public String buttonText;
    protected String cta;
    public String iconUrl;
    /**
     * Fixed at three slots. fillFromJson fills at most three, and any slot without a URL stays
     * null; both binders index slots 0 to 2 directly.
     */
    protected String[] imgUrls = new String[3];
    /**
     * Stays -1 when the JSON has no allDownloadNum; bind treats -1 as "hide the download count".
     */
    private long allDownloadNum;
    private String allDownloadNumText;
    private String actionUrl;
    private String deeplink;
    private String packageName;
    private String ex;
    private String appRef;
    private String appClientId;
    private String appSignature;
    private String nonce;
    private String appChannel;
    private boolean local;
    private String floatCardData;
    private String appDeveloper;
    private String appVersion;
    private String appPermission;
    private String appPrivacy;
    private String appIntroduction;
    private String source;
    private String dspName;
    private String landingPageUrl;
    protected int template;
    private boolean autoOpen;
    private String buttonOpenText;
    /**
     * For this colour and the other parsed colours, 0 means "not configured". applyButtonStyle
     * then falls back to the resource colour or drawable.
     */
    protected int buttonOpenColor = 0;
    protected int buttonColor = 0;
    private long validTime;
    /**
     * Stays -1 unless an "extra" object supplies a position.
     */
    private int position = -1;
    private int targetType;
    private String trackingStrategy;
    private String[] viewMonitorUrls;
    private String[] clickMonitorUrls;
    /**
     * Opaque tracking payload handed to OmTrackUtils on clicks and removals, only for templates
     * 10001, 30001 and 30002.
     */
    protected transient Object monitorData;
    /**
     * Last view clicked on the tracking-template path, recorded by trackViewClick.
     */
    protected transient View clickedView;

    /**
     * Button background colours. Normal and pressed are only used as a pair when both are
     * non-zero; the downloading colour is used alone for both states.
     */
    protected int btnBgNormalColor = 0;
    protected int btnBgPressedColor = 0;
    protected int btnBgOpenNormalColor = 0;
    protected int btnBgOpenPressedColor = 0;
    protected int btnBgDownloadingColor = 0;

    /**
     * The layout is set before parsing. A null JSON object returns early and leaves every field at
     * its default.
     */
    public AdCardModel(int layoutId, JSONObject jsonObject) {
        setLayoutId(layoutId);
        fillFromJson(jsonObject);
    }

    /**
     * Receives the dislike result through a binder stub. The activity is held weakly, so a pending
     * callback does not keep a closed activity alive; if it has been collected, the card is simply
     * not removed.
     */
    private static class DislikeListener extends IAdFeedbackListener.Stub {
        private final WeakReference<OptimizemanageMainActivity> activityRef;
        private final AdCardModel card;

        public DislikeListener(OptimizemanageMainActivity activity, AdCardModel card) {
            this.activityRef = new WeakReference<>(activity);
            this.card = card;
        }

        @Override
        public void onFinished(int code) {
            // The result is reported and the feedback connection is closed on every callback. Only
            // a positive code removes the card, so code 0 or a negative code leaves it shown.
            AdReportManager.getSingleton().reportDislikeResult(code);
            AdFeedbackManager.getInstance().disconnect(Application.getInstance());
            OptimizemanageMainActivity activity = activityRef.get();
            if (activity != null && this.card != null && code > 0) {
                // postRefresh posts the removal to the main looper, because this callback is not
                // guaranteed to run on the UI thread.
                this.card.postRefresh(activity, this.card);
            }
        }
    }

    /**
     * Fills fields straight from the JSON keys. Colour strings are parsed into ints, image and
     * monitor URL arrays are copied, and the DSP label is normalised.
     */
    private void fillFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.adId = jsonObject.optInt("id");
        this.dataId = jsonObject.optString("dataId");
        // Prefers appName for the title; when appName is missing or empty ("" from optString), it
        // falls back to the title key.
        this.title = jsonObject.optString("appName");
        if (TextUtils.isEmpty(this.title)) {
            this.title = jsonObject.optString("title");
        }
        this.summary = jsonObject.optString("summary");
        this.source = jsonObject.optString("source");
        this.landingPageUrl = jsonObject.optString("landingPageUrl");
        this.template = jsonObject.optInt("template");
        this.cta = jsonObject.optString("cta");
        // -1 is the "absent" marker; the formatted text is computed even then, but bind never
        // shows it for -1.
        this.allDownloadNum = jsonObject.optLong("allDownloadNum", -1L);
        this.allDownloadNumText = NumberFormatter.formatCount(this.allDownloadNum);
        this.iconUrl = jsonObject.optString("iconUrl");
        this.actionUrl = jsonObject.optString("actionUrl");
        this.deeplink = jsonObject.optString("deeplink");
        this.packageName = jsonObject.optString("packageName");
        this.ex = jsonObject.optString("ex");
        this.appRef = jsonObject.optString("appRef");
        this.appClientId = jsonObject.optString("appClientId");
        this.appSignature = jsonObject.optString("appSignature");
        this.nonce = jsonObject.optString("nonce");
        this.appChannel = jsonObject.optString("appChannel");
        this.local = jsonObject.optBoolean("local");
        this.floatCardData = jsonObject.optString("floatCardData");
        this.appDeveloper = jsonObject.optString("appDeveloper");
        this.appVersion = jsonObject.optString("appVersion");
        this.appPermission = jsonObject.optString("appPermission");
        this.appPrivacy = jsonObject.optString("appPrivacy");
        this.appIntroduction = jsonObject.optString("appIntroduction");

        // If dspName is empty, or does not begin with the fixed prefix (compared lowercased), the
        // source is shown instead; a name that matches the prefix is blanked. For example, ""
        // becomes source, and a matching name becomes "".
        this.dspName = jsonObject.optString("dspName");
        if (TextUtils.isEmpty(this.dspName) || !this.dspName.toLowerCase().startsWith("xiaomi")) {
            this.dspName = this.source;
        } else {
            this.dspName = "";
        }

        // trackingStrategy stays null when there is no parameters object.
        JSONObject parameters = jsonObject.optJSONObject("parameters");
        if (parameters != null) {
            this.trackingStrategy = parameters.optString("trackingStrategy");
        }
        // Without an extra object, validTime stays 0, position -1, autoOpen false, and both button
        // texts stay null rather than "".
        JSONObject extra = jsonObject.optJSONObject("extra");
        if (extra != null) {
            this.validTime = extra.optLong("validTime");
            this.position = extra.optInt("position", -1);
            this.autoOpen = extra.optBoolean("autoOpen");
            this.buttonText = extra.optString("button");
            this.buttonOpenText = extra.optString("buttonOpen");

            // Color.parseColor throws on "" or on a malformed string, so a missing key leaves the
            // colour at 0. "#FF0000", for example, yields 0xFFFF0000.
            String buttonColor2 = extra.optString("buttonColor2");
            try {
                this.buttonColor = Color.parseColor(buttonColor2);
            } catch (Exception ignored) {
            }
            String buttonOpenColor2 = extra.optString("buttonOpenColor2");
            try {
                this.buttonOpenColor = Color.parseColor(buttonOpenColor2);
            } catch (Exception ignored) {
            }

            String btnBgNormal = extra.optString("btnBgColorNormal2");
            String btnBgPressed = extra.optString("btnBgColorPressed2");
            // Both colours are parsed in one try. If normal parses and pressed throws, normal
            // keeps its value but pressed stays 0, so applyButtonStyle ignores the pair.
            try {
                this.btnBgNormalColor = Color.parseColor(btnBgNormal);
                this.btnBgPressedColor = Color.parseColor(btnBgPressed);
            } catch (Exception ignored) {
            }
            String btnBgOpenN = extra.optString("btnBgColorOpenN2");
            String btnBgOpenP = extra.optString("btnBgColorOpenP2");
            // Same pairing as above, for the installed ("open") button state.
            try {
                this.btnBgOpenNormalColor = Color.parseColor(btnBgOpenN);
                this.btnBgOpenPressedColor = Color.parseColor(btnBgOpenP);
            } catch (Exception ignored) {
            }
            // Parsed on its own, so it does not depend on any other colour.
            String btnBgDownloading = extra.optString("btnBgColorDownloading2");
            try {
                this.btnBgDownloadingColor = Color.parseColor(btnBgDownloading);
            } catch (Exception ignored) {
            }
        }

        // Copies at most three URLs: an array of 5 fills slots 0 to 2 and drops the rest, and an
        // array of 1 leaves slots 1 and 2 null.
        JSONArray jsonArray = jsonObject.optJSONArray("imgUrls");
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < 3 && i < len; i++) {
                imgUrls[i] = jsonArray.optString(i);
            }
        }
        this.targetType = jsonObject.optInt("targetType");
        // The field stays null when the key is missing or the array is empty, never as an empty
        // array.
        JSONArray jsonArray2 = jsonObject.optJSONArray("viewMonitorUrls");
        if (jsonArray2 != null && jsonArray2.length() > 0) {
            this.viewMonitorUrls = new String[jsonArray2.length()];
            for (int i = 0; i < jsonArray2.length(); i++) {
                this.viewMonitorUrls[i] = jsonArray2.optString(i);
            }
        }

        // Same copy rule as the view monitor URLs: the field is null when the key is missing or
        // the array is empty.
        JSONArray jsonArray4 = jsonObject.optJSONArray("clickMonitorUrls");
        if (jsonArray4 != null && jsonArray4.length() > 0) {
            this.clickMonitorUrls = new String[jsonArray4.length()];
            for (int i = 0; i < jsonArray4.length(); i++) {
                this.clickMonitorUrls[i] = jsonArray4.optString(i);
            }
        }
    }

    /**
     * Maps a view type to a layout. Types 3, 4 and 40 use this module's own layouts; 5, 25, 31 and
     * 101 to 108 ask AdViewTypeHelper. Any other type returns null, so callers must skip null. For
     * example, type 4 gives om_ad_card_item_4, and type 7 gives -1 and then null. Binding branches
     * on model.template from the JSON, not on this view type.
     */
    public static AdCardModel createAdCard(int viewType, JSONObject jsonObject) {
        int layoutId;
        switch (viewType) {
            case 40:
                layoutId = R.layout.om_ad_card_item_40;
                break;
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
                layoutId = AdViewTypeHelper.getLayoutId(viewType);
                break;
            default:
                switch (viewType) {
                    case 3:
                        layoutId = R.layout.om_ad_card_item_3;
                        break;
                    case 4:
                        layoutId = R.layout.om_ad_card_item_4;
                        break;
                    default:
                        switch (viewType) {
                            case 5:
                            case 25:
                            case 31:
                                layoutId = AdViewTypeHelper.getLayoutId(viewType);
                                break;
                            default:
                                layoutId = -1;
                                break;
                        }
                }
        }
        if (layoutId != -1) {
            return new AdCardModel(layoutId, jsonObject);
        }
        return null;
    }

    /**
     * Caches the card's child views once per inflated layout. Any id missing from a layout leaves
     * a null field, and every use checks for null.
     */
    public static class AdCardViewHolder extends CardViewHolder {
        private TextView titleView;
        private TextView summaryView;
        private TextView tipView;
        private Button actionButton;
        private ImageView iconView;
        private ImageView bgImageView;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;
        private View closeView;
        private AdDownloadView adView;
        /**
         * Used for the icon; the other images use ImageLoader.defaultOptions.
         */
        DisplayImageOptions imageOptions = ImageLoader.iconOptions;

        public AdCardViewHolder(View itemView) {
            super(itemView);
            // The download-style binding path is used only when the root view itself is an
            // AdDownloadView.
            if (itemView instanceof AdDownloadView) {
                this.adView = (AdDownloadView) itemView;
            }
            this.titleView = itemView.findViewById(R.id.tv_ad_card_title);
            this.summaryView = itemView.findViewById(R.id.tv_ad_card_summary);
            this.tipView = itemView.findViewById(R.id.tv_ad_card_all_download_num);
            this.actionButton = itemView.findViewById(R.id.btn_ad_card_action);
            this.iconView = itemView.findViewById(R.id.iv_ad_card_icon);
            this.bgImageView = itemView.findViewById(R.id.iv_ad_card_bg);
            this.imageView1 = itemView.findViewById(R.id.iv_ad_card_1);
            this.imageView2 = itemView.findViewById(R.id.iv_ad_card_2);
            this.imageView3 = itemView.findViewById(R.id.iv_ad_card_3);
            this.closeView = itemView.findViewById(R.id.btn_ad_card_close);

            // 设置ImageView着色
            int color = itemView.getResources().getColor(R.color.om_ad_card_image_mask_color);
            if (this.iconView != null) {
                this.iconView.setColorFilter(color);
            }
            if (this.bgImageView != null) {
                this.bgImageView.setColorFilter(color);
            }
            if (this.imageView1 != null) {
                this.imageView1.setColorFilter(color);
            }
            if (this.imageView2 != null) {
                this.imageView2.setColorFilter(color);
            }
            if (this.imageView3 != null) {
                this.imageView3.setColorFilter(color);
            }

            ViewUtils.prepareView(itemView);
        }

        @Override
        public void bind(View convertView, BaseCard card, int position) {
            super.bind(convertView, card, position);
            AdCardModel model = (AdCardModel) card;
            View.OnClickListener listener = view -> model.onClick(view);
            convertView.setOnClickListener(listener);

            // 有下载视图时按下载视图绑定，否则按普通布局绑定
            if (this.adView != null) {
                bindAdView(convertView, model, position, listener);
            } else {
                bindFallbackView(convertView, position, model, listener);
            }

            // id40 显示累计下载量
            if (model.template == 40 && tipView != null) {
                if (getAllDownloadNum(model) != -1) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(getAllDownloadNumText(model));
                    AdExposureTracker.track(titleView, model.getSource(model), model.getAllDownloadNumText(model));
                } else {
                    tipView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Fills the download-style view. loadImage skips absent views but passes null URLs
         * through, so slots without a URL still go to the loader. The big image and img1 both show
         * imgUrls[0].
         */
        private void bindAdView(View convertView, AdCardModel model, int position, View.OnClickListener listener) {
            Context context = convertView.getContext();
            ImageView iconView = adView.getIconView();
            loadImage(iconView, model.iconUrl, imageOptions);
            adView.setTitle(model.title);
            adView.setSummary(model.summary);
            adView.setDeveloper(getAppDeveloper(model));
            setTextIfNotNull(adView.getAdXView(), context.getString(R.string.content_ad_mark));
            adView.setDsp(getDspName(model));
            adView.setVersion(getAppVersion(model));
            setTextIfNotNull(adView.getPrivacyView(), context
                    .getString(R.string.miui_ads_app_privacy_policy));
            setTextIfNotNull(adView.getPermissionView(), context
                    .getString(R.string.miui_ads_app_permission_detail));

            ImageView bigImageView = adView.getBigImageView();
            String bigImageUrl = model.imgUrls[0];
            loadImage(bigImageView, bigImageUrl, ImageLoader.defaultOptions);

            ImageView img1 = adView.getImg1();
            loadImage(img1, model.imgUrls[0], ImageLoader.defaultOptions);

            ImageView img2 = adView.getImg2();
            loadImage(img2, model.imgUrls[1], ImageLoader.defaultOptions);

            ImageView img3 = adView.getImg3();
            loadImage(img3, model.imgUrls[2], ImageLoader.defaultOptions);

            // Picks the card background by template; templates not listed keep whatever background
            // the layout already has.
            switch (model.template) {
                case 101:
                case 103:
                case 105:
                case 107:
                    ((View) adView).setBackgroundResource(R.drawable.ad_card_view_bg2);
                    break;
                case 102:
                case 104:
                case 106:
                case 108:
                    ((View) adView).setBackgroundResource(R.drawable.ad_card_view_bg);
                    break;
                case 5:
                    ((View) adView).setBackgroundResource(R.drawable.ad_card_view_bg2);
                    break;
                case 25:
                    ((View) adView).setBackgroundResource(R.drawable.ad_card_view_bg);
                    break;
                case 31:
                    ((View) adView).setBackgroundResource(R.drawable.ad_card_view_bg3);
                    break;
            }

            // Binds at most one AdImageView: the icon if it is one, otherwise img1.
            if (iconView instanceof AdImageView) {
                ((OptimizemanageMainActivity) context).bindAdImageView((AdImageView) iconView, position, model);
            } else if (img1 instanceof AdImageView) {
                ((OptimizemanageMainActivity) context).bindAdImageView((AdImageView) img1, position, model);
            }

            // Each of these views routes to the shared listener; onClick maps the permission,
            // privacy and ad-mark ids to their own actions.
            bindClickListener(adView.getPermissionView(), listener);
            bindClickListener(adView.getPrivacyView(), listener);
            bindClickListener(adView.getAdXView(), listener);
            bindClickListener(adView.getIntroduceView(), listener);
            bindClickListener(adView.getCancelView(), listener);

            // Despite the name, this is the paused flag. A paused btn_download keeps its current
            // text in updateButtonText.
            boolean isDownload = DownloadStateHelper.getInstance(context).isPaused(model.getAdPackageName());
            if (isDownload) {
                adView.showPausedState();
            } else {
                adView.showNormalState();
            }
            TextView button = adView.getBtnView();
            if (button != null) {
                updateButtonText(context, button, model, isDownload);
                button.setOnClickListener(listener);
            }
        }

        /**
         * Binds the layouts without an AdDownloadView. Images are loaded only when their URL is
         * non-empty, and an AdImageView is bound only after its image was requested.
         */
        private void bindFallbackView(View convertView, int position, AdCardModel model, View.OnClickListener listener) {
            Context context = convertView.getContext();

            // 主要信息
            if (this.titleView != null) {
                // Templates 3, 4 and 40 show the source in the title slot; other templates show
                // the ad title.
                if (model.template == 3 || model.template == 4 || model.template == 40) {
                    this.titleView.setText(TextUtils.isEmpty(model.getSource(model)) ? "" : model.getSource(model));
                } else {
                    this.titleView.setText(TextUtils.isEmpty(model.title) ? "" : model.title);
                }
            }

            String summary = model.summary;
            if (this.summaryView != null) {
                this.summaryView.setText(TextUtils.isEmpty(summary) ? "" : summary);
            }

            // 操作按钮
            String buttonText = model.buttonText;
            if (this.actionButton != null) {
                this.actionButton.setText(TextUtils.isEmpty(buttonText) ? "" : buttonText);
                // isDownload is false here, so updateButtonText always picks the text from the
                // install state or the download state.
                updateButtonText(context, this.actionButton, model, false);
                this.actionButton.setOnClickListener(listener);
            }

            if (this.closeView != null) {
                this.closeView.setOnClickListener(listener);
            }

            // icon
            if (this.iconView != null && !TextUtils.isEmpty(model.iconUrl)) {
                ImageLoader.displayImage(model.iconUrl, this.iconView, imageOptions, R.drawable.ad_card_img_bg);
                if (this.iconView instanceof AdImageView) {
                    ((OptimizemanageMainActivity) context).bindAdImageView((AdImageView) this.iconView, position, model);
                }
            }

            // imageview1
            if (this.imageView1 != null && !TextUtils.isEmpty(model.imgUrls[0])) {
                ImageLoader.displayImage(model.imgUrls[0], this.imageView1, ImageLoader.defaultOptions, R.drawable.ad_card_img_bg);
                if (this.imageView1 instanceof AdImageView) {
                    ((OptimizemanageMainActivity) context).bindAdImageView((AdImageView) this.imageView1, position, model);
                }
            }

            // imageview2
            if (this.imageView2 != null && !TextUtils.isEmpty(model.imgUrls[1])) {
                ImageLoader.displayImage(model.imgUrls[1], this.imageView2, ImageLoader.defaultOptions, R.drawable.ad_card_img_bg);
                if (this.imageView2 instanceof AdImageView) {
                    ((OptimizemanageMainActivity) context).bindAdImageView((AdImageView) this.imageView2, position, model);
                }
            }

            // imageview3
            if (this.imageView3 != null && !TextUtils.isEmpty(model.imgUrls[2])) {
                ImageLoader.displayImage(model.imgUrls[2], this.imageView3, ImageLoader.defaultOptions, R.drawable.ad_card_img_bg);
                if (this.imageView3 instanceof AdImageView) {
                    ((OptimizemanageMainActivity) context).bindAdImageView((AdImageView) this.imageView3, position, model);
                }
            }

            // 背景图
            if (this.bgImageView != null) {
                // For template 3 the background AdImageView is bound even when there is no image
                // URL.
                if (model.template == 3 && this.bgImageView instanceof AdImageView) {
                    ((OptimizemanageMainActivity) context).bindAdImageView((AdImageView) this.bgImageView, position, model);
                }

                if (!TextUtils.isEmpty(model.imgUrls[0])) {
                    // 加载背景图，占位图填充父视图
                    Drawable placeHolder = context.getResources().getDrawable(R.drawable.card_background2);
                    FillParentDrawable fillParentDrawable = new FillParentDrawable(placeHolder);
                    ImageLoader.displayImageWithDrawableFallback(model.imgUrls[0], this.bgImageView, ImageLoader.defaultOptions, fillParentDrawable);
                }
            }
        }

        /**
         * Sets text, style and enabled state. Installed apps get the open text and an enabled
         * button. Otherwise, unless this is btn_download while paused, the download state chooses
         * the text. -1 and 1 show the download label; 2 and 5 show a percentage (progress 37 gives
         * "37%") or the label when progress is -1; 3 shows the paused label; 10 shows the fail
         * label. Each of these uses the downloading background and disables a non-download button.
         * Any other state shows model.buttonText and enables the button.
         */
        private void updateButtonText(Context context, TextView button, AdCardModel model, boolean isDownload) {
            boolean isInstall = AppInstallHelper.getInstance(context).isInstalled(getPackageNameOf(model));
            boolean isDownloadBtn = button.getId() == R.id.btn_download;
            boolean btnEnabled = false;
            boolean useCustomNormalBg = false;
            if (isInstall) {
                button.setText(getButtonOpenText(model));
                btnEnabled = true;
            } else if (!isDownloadBtn || !isDownload) {
                int state = DownloadStateHelper.getInstance(context).getState(getPackageNameOf(model));
                switch (state) {
                    case -1:
                        button.setText(R.string.btn_download_text);
                        useCustomNormalBg = true;
                        break;
                    case 2:
                    case 5:
                        useCustomNormalBg = true;
                        int progress = DownloadStateHelper.getInstance(context).getProgress(getPackageNameOf(model));
                        if (progress != -1) {
                            button.setText(progress + "%");
                        } else {
                            button.setText(R.string.btn_download_text);
                        }
                        break;
                    case 1:
                        button.setText(R.string.btn_download_text);
                        useCustomNormalBg = true;
                        break;
                    case 3:
                        button.setText(R.string.miui_ads_control_app_button_download_paused_status);
                        useCustomNormalBg = true;
                        break;
                    case 10:
                        button.setText(R.string.download_fail_text);
                        useCustomNormalBg = true;
                        break;
                    default:
                        button.setText(model.buttonText);
                        useCustomNormalBg = false;
                        btnEnabled = true;
                        break;
                }
            } else {
                // 下载按钮处于暂停状态时保持原文字
                btnEnabled = true;
            }

            // 按安装/下载状态设置按钮文字颜色和背景
            applyButtonStyle(context, button, isInstall, useCustomNormalBg, model);

            // btn_download's enabled state is never changed here; only other action buttons are
            // enabled or disabled.
            if (!isDownloadBtn) {
                button.setEnabled(btnEnabled);
            }
        }

        /**
         * Shows the shared placeholder drawable while the image loads; a null view is skipped.
         */
        private void loadImage(ImageView imageView, String url, DisplayImageOptions options) {
            if (imageView != null) {
                ImageLoader.displayImage(url, imageView, options, R.drawable.ad_card_img_bg);
            }
        }

        private void bindClickListener(View view, View.OnClickListener listener) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }

        private void setTextIfNotNull(TextView textView, String text) {
            if (textView != null) {
                textView.setText(text);
            }
        }

        /**
         * Installed buttons use the open colour pair, and only when both colours are non-zero.
         * Download states use the downloading colour for both normal and pressed. Otherwise the
         * normal pair is used when both are set. If no custom drawable is built, the resource
         * background is used.
         */
        private void applyButtonStyle(Context context, TextView button, boolean isInstall, boolean useCustomNormalBg, AdCardModel model) {
            if (button == null) {
                return;
            }

            // 按钮圆角半径
            float radius = context.getResources().getDimension(R.dimen.ad_extend_download_btn_height);
            Drawable bg = null;

            if (isInstall) {
                // 已安装：normal/pressed
                if (model.btnBgOpenNormalColor != 0 && model.btnBgOpenPressedColor != 0) {
                    bg = RoundRectDrawableFactory.create(radius, model.btnBgOpenNormalColor, model.btnBgOpenPressedColor);
                }
            } else if (useCustomNormalBg) {
                // 下载中等状态：使用 downloading 背景
                if (model.btnBgDownloadingColor != 0) {
                    bg = RoundRectDrawableFactory.create(radius, model.btnBgDownloadingColor, model.btnBgDownloadingColor);
                }
            } else {
                // 常态：normal/pressed
                if (model.btnBgNormalColor != 0 && model.btnBgPressedColor != 0) {
                    bg = RoundRectDrawableFactory.create(radius, model.btnBgNormalColor, model.btnBgPressedColor);
                }
            }

            // The text colour is buttonOpenColor when installed, else buttonColor; 0 falls back to
            // the resource text colour.
            int txtColor = 0;
            if (isInstall) {
                txtColor = model.buttonOpenColor != 0 ? model.buttonOpenColor : 0;
            } else {
                txtColor = model.buttonColor != 0 ? model.buttonColor : 0;
            }
            if (txtColor != 0) {
                button.setTextColor(txtColor);
            } else {
                button.setTextColor(ContextCompat.getColor(context, R.color.ad_download_btn_text_color));
            }

            if (bg != null) {
                button.setBackground(bg);
            } else {
                button.setBackgroundResource(R.drawable.ad_download_btn_bg);
            }
        }
    }

    @Override
    public CardViewHolder createViewHolder(View itemView) {
        return new AdCardViewHolder(itemView);
    }

    @Override
    public boolean isDownloading() {
        // Uses the application context holder because no view context is available here; the
        // lookup is keyed by the ad's package name.
        return DownloadStateHelper.getInstance(AppContextHolder.getContext()).isDownloading(getAdPackageName());
    }

    @Override
    public boolean isDownloadPause() {
        // Same package-keyed lookup as isDownloading, but for the paused state.
        return DownloadStateHelper.getInstance(AppContextHolder.getContext()).isPaused(getAdPackageName());
    }

    @Override
    public boolean isNeedTrack() {
        // Every instance asks for tracking, whatever its template.
        return true;
    }

    @Override
    public String getAdAppChannel() {
        return appChannel;
    }

    @Override
    public String getAdAppClientId() {
        return appClientId;
    }

    @Override
    public String getAdAppRef() {
        return appRef;
    }

    @Override
    public String getAdAppSignature() {
        return appSignature;
    }

    @Override
    public boolean getAdAutoOpen() {
        return autoOpen;
    }

    @Override
    public String getAdDeeplink() {
        return deeplink;
    }

    @Override
    public String getAdEx() {
        return ex;
    }

    @Override
    public String getAdFloatCardData() {
        return floatCardData;
    }

    @Override
    public String getAdLandingPageUrl() {
        return landingPageUrl;
    }

    @Override
    public String getAdNonce() {
        return nonce;
    }

    @Override
    public String getAdPackageName() {
        return packageName;
    }

    @Override
    public String getAdTitle() {
        return title;
    }

    @Override
    public String getCardName() {
        // The card name is the same value as the ad title.
        return title;
    }

    /**
     * Opens the dislike window only when the feedback service connects; on failure it just logs,
     * and the listener is never called. The connection is closed later, in
     * DislikeListener.onFinished.
     */
    private void showDislikeWindow(final OptimizemanageMainActivity activity, AdCardModel adCard) {
        AdFeedbackManager adFeedbackManager = AdFeedbackManager.getInstance();
        DislikeListener dislikeListener = new DislikeListener(activity, adCard);
        if (adFeedbackManager.connect(activity.getApplicationContext())) {
            String srcAppPackageName;
            // The source identifier passed to the window depends on whether this is the
            // international build.
            if (Build.IS_INTERNATIONAL_BUILD) {
               srcAppPackageName = "com.miui.securitycenter_globaladevent";
            } else {
                srcAppPackageName = "com.miui.securitycenter_appmanager";
            }
            // The show event is reported before the window is requested.
            AdReportManager.getSingleton().reportDislikeShow();
            adFeedbackManager.showDislikeWindow(activity.getApplicationContext(), dislikeListener,
                    "com.miui.securitycenter", srcAppPackageName, getEx());
        } else {
            Log.e("OMAdvCardModel", "connect fail, maybe not support dislike window");
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handling always runs first, whichever branch follows.
        super.onClick(view);
        int id = view.getId();

        // Tracking templates bypass id dispatch entirely; the click is tracked only when
        // OmTrackUtils accepts the view.
        if (template == 10001 || template == 30001 || template == 30002) {
            if(OmTrackUtils.canHandleClick(view)) {
                trackViewClick(view);
            }
        } else {
            // Requires the view to belong to OptimizemanageMainActivity; any other context throws
            // ClassCastException at this cast.
            OptimizemanageMainActivity activity = (OptimizemanageMainActivity) view.getContext();
            switch (id) {
                case R.id.btn_ad_card_action:
                case R.id.btn_download:
                    // Button clicks and content clicks are both followed by a CLICK report;
                    // dislike, ad-mark and info-popup clicks are not reported here.
                    com.miui.common.utils.AdClickHandler.handleAdButtonClick(this, activity);
                    reportClickAction(activity);
                    break;
                case R.id.btn_ad_card_close:
                case R.id.dislike_icon:
                    showDislikeWindow(activity, this);
                    break;
                case R.id.text_ad_view:
                    com.miui.common.utils.AdClickHandler.openAdFloatCard(this);
                    break;
                case R.id.introduced:
                    // The three info ids show the matching stored text (introduction, permission
                    // or privacy) in a popup.
                    TextPopupHelper.showContent(activity, appIntroduction);
                    break;
                case R.id.permission:
                    TextPopupHelper.showContent(activity, appPermission);
                    break;
                case R.id.privacy:
                    TextPopupHelper.showContent(activity, appPrivacy);
                    break;
                // Any other id, including the card root, counts as a content click.
                default:
                    com.miui.common.utils.AdClickHandler.handleAdContentClick(this, activity);
                    reportClickAction(activity);
                    break;
            }
        }
    }

    /**
     * Posts the removal to the main thread. The card is removed only while the activity is not
     * finishing, but tracking templates report the removal to OmTrackUtils in either case.
     */
    protected void postRefresh(OptimizemanageMainActivity activity, AdCardModel adCard) {
        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.removeAdCard(adCard);
                }
                if (template == 10001 || template == 30001 || template == 30002) {
                    OmTrackUtils.handleRemoved(getDataKey(), monitorData);
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * Remembers the clicked view, then passes the monitor payload to OmTrackUtils.
     */
    private void trackViewClick(View view) {
        this.clickedView = view;
        OmTrackUtils.handleClick(view.getContext(), this.monitorData);
    }

    public String[] getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public String getDataId() {
        return dataId;
    }

    public String getEx() {
        return ex;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDataKey() {
        return dataKey;
    }

    public String getTrackingStrategy() {
        return trackingStrategy;
    }

    public String[] getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    /**
     * Sends one CLICK action for this card, then records the click by dataId.
     */
    private void reportClickAction(OptimizemanageMainActivity activity) {
        List<AdActionItem> items = new ArrayList<>();
        items.add(new AdActionItem("CLICK", this));
        AdActionReporter.report(activity.getApplicationContext(), items);
        AdTrackHelper.trackClick(dataId);
    }

    /**
     * A deeplink-launch success is reported only when the ad has a non-empty package name.
     */
    private void handleDeeplinkLaunch(Context context) {
        if (!TextUtils.isEmpty(getPackageName())) {
            List<AdActionItem> items = new ArrayList<>();
            items.add(new AdActionItem("APP_LAUNCH_SUCCESS_DEEPLINK", this));
            AdActionReporter.report(context, items);
        }
    }

    @Override
    public void trackAdDeeplinkLauncher(Context context) {
        handleDeeplinkLaunch(context);
    }

    /**
     * Static accessors used by the holder's binding code to read this model's private fields.
     */
    static long getAllDownloadNum(AdCardModel model) {
        return model.allDownloadNum;
    }

    static String getAppDeveloper(AdCardModel model) {
        return model.appDeveloper;
    }

    static String getAppVersion(AdCardModel model) {
        return model.appVersion;
    }

    static String getButtonOpenText(AdCardModel model) {
        return model.buttonOpenText;
    }

    static String getAllDownloadNumText(AdCardModel model) {
        return model.allDownloadNumText;
    }

    static String getDspName(AdCardModel model) {
        return model.dspName;
    }

    static String getPackageNameOf(AdCardModel model) {
        return model.packageName;
    }

    static String getSource(AdCardModel model) {
        return model.source;
    }
}
