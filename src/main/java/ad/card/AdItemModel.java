/*
 * Models one app-install ad card in a recommendation list: it reads ad JSON into fields, binds
 * them to views through the nested holder, and routes clicks to popups, ad click handling and
 * event tracking. create picks a layout from the layout type and color mode and builds either this
 * class or the brief subclass, whose constructor fills fields via parseFromJson. The holder gives
 * one listener to the item root and each sub-view, and every click ends in the model's onClick,
 * which branches on the view id. The button look is recomputed on each bind from install state,
 * the paused state kept by DownloadStateHelper, and the downloadStatus and downloadProgress values
 * that callers set from outside.
 */
package ad.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.device.TextPopupHelper;
import app.ui.widget.DownloadProgressDrawable;
import analytics.AdReportManager;
import home.cards.AppInstallHelper;
import home.cards.DownloadStateHelper;
import stats.StatisticsTracker;
import tracking.AdActionHelper;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.AdClickHandler;
import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;
import com.miui.securitycenter.ad.view.AdImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdItemModel extends RecommendItem implements AdClickHandler.AdClickListener {
    private String actionUrl;
    private int adId;
    private String appChannel;
    private String appClientId;
    private String appDeveloper;
    private String appIntroduction;
    private String appPermission;
    private String appPrivacy;
    private String appRef;
    private String appSignature;
    private String appVersion;
    private boolean autoActive;
    private String button;
    private String buttonColor;
    private String buttonOpen;
    private int buttonStyle;
    private String buttonTextColor;
    private String[] clickMonitorUrls;
    /**
     * Read and then set to true by the first bindView, so the app-name view is selected only on
     * that first bind of this model.
     */
    private boolean clickedOnce = false;
    private String deeplink;
    private String ex;
    private String floatCardData;
    /**
     * Status code that updateButton switches on; it stays 0 until setDownloadStatus is called, and
     * 0 gives the normal custom-colored button.
     */
    private int downloadStatus;
    /**
     * Stays 0 until set; -1 makes the status 2 and 5 branches show the install label instead of a
     * percentage.
     */
    private int downloadProgress;
    private String iconUrl;
    private String landingPageUrl;
    private String nonce;
    private String packageName;
    /**
     * Cleared by parseFromJson when both "appName" and "title" are empty.
     */
    public boolean showTitle = true;
    private String title;
    private String trackingStrategy;
    private String[] viewMonitorUrls;

    /**
     * Caches the card's sub-views once; a layout may lack any of them, so every use is
     * null-checked.
     */
    public static class AdViewHolder extends AdBaseViewHolder {
        private Button actionButton;
        private AdImageView adImage;
        protected TextView appNameView;
        private TextView developerView;
        private TextView introView;
        private TextView permissionView;
        private TextView privacyView;
        private View pausedView;
        private TextView titleView;

        public AdViewHolder(View itemView) {
            super(itemView);
            this.adImage = (AdImageView) itemView.findViewById(R.id.ad_image);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.appNameView = (TextView) itemView.findViewById(R.id.app_name);
            this.permissionView = (TextView) itemView.findViewById(R.id.permission_view);
            this.privacyView = (TextView) itemView.findViewById(R.id.privacy_view);
            this.introView = (TextView) itemView.findViewById(R.id.introduction_text);
            this.developerView = (TextView) itemView.findViewById(R.id.app_developer);
            this.actionButton = (Button) itemView.findViewById(R.id.btn_more);
            this.pausedView = itemView.findViewById(R.id.paused_layout);
        }

        /**
         * Also relabels the button; bindView and bindPauseState call this before updateButton, and
         * the paused branch there only recolors, so this label stays.
         */
        private void showPausedView() {
            if (this.pausedView != null) {
                this.pausedView.setVisibility(View.VISIBLE);
            }
            if (this.actionButton != null) {
                this.actionButton.setText(R.string.recommend_ad_item_btn_continue);
            }
        }

        /**
         * The button text is not restored here; updateButton resets it for every state except
         * paused.
         */
        private void hidePausedView() {
            if (this.pausedView != null) {
                this.pausedView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindView(final View itemView, final RecommendItem item, int position) {
            super.bindView(itemView, item, position);
            final AdItemModel model = (AdItemModel) item;
            // One listener for every clickable view; onClick tells them apart by view id, so a
            // click on the item root falls to its default branch.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.onClick(v);
                }
            };
            itemView.setOnClickListener(listener);
            Context context = itemView.getContext();
            if (model.isDownloadPause()) {
                showPausedView();
            } else {
                hidePausedView();
            }
            if (this.actionButton != null) {
                // Runs after the paused overlay is set so that a paused item keeps the continue
                // label.
                model.updateButton(context, this.actionButton, model);
                this.actionButton.setOnClickListener(listener);
            }
            if (this.permissionView != null) {
                this.permissionView.setOnClickListener(listener);
            }
            if (this.introView != null) {
                this.introView.setOnClickListener(listener);
            }
            if (this.pausedView != null) {
                this.pausedView.setOnClickListener(listener);
            }
            if (this.privacyView != null) {
                this.privacyView.setOnClickListener(listener);
            }
            if (this.titleView != null) {
                this.titleView.setText(model.title);
            }
            if (this.appNameView != null) {
                // Highlighted only the first time the item is bound
                this.appNameView.setSelected(!model.clickedOnce);
                // Any later bind of the same model shows the app-name view unselected.
                model.clickedOnce = true;
                // Shows the version through a format string; the brief holder overwrites this with
                // the bare version.
                this.appNameView.setText(context.getString(R.string.ad_recommend_item_version, new Object[]{model.appVersion}));
            }
            if (this.developerView != null) {
                this.developerView.setText(model.appDeveloper);
            }
            if (this.adImage != null) {
                if (TextUtils.isEmpty(model.iconUrl)) {
                    this.adImage.setImageResource(R.drawable.stock_app_default_icon);
                } else {
                    ImageLoader.displayImageWithResource(model.iconUrl, this.adImage, ImageLoader.styledIconOptions, R.drawable.stock_app_default_icon);
                }
                if (this.adImage instanceof AdImageView) {
                    // Runs on every bind, so rebinding the same card sends another VIEW event and
                    // another ad_show count.
                    model.trackEvent(context, "VIEW");
                    StatisticsTracker.recordCountEvent("ad_show", String.valueOf(model.adId));
                }
            }
            // The exposure report is sent on each bind, whether or not the layout has an image
            // view.
            AdReportManager.getSingleton().exposeAppItem(model.title, model.packageName);
        }

        /**
         * Refreshes only the paused overlay and the button, for download state changes that don't
         * need a full rebind; it does nothing without an action button.
         */
        @Override
        public void bindPauseState(View itemView, RecommendItem item) {
            Context context = super.itemView.getContext();
            if (this.actionButton != null) {
                AdItemModel model = (AdItemModel) item;
                if (model.isDownloadPause()) {
                    showPausedView();
                } else {
                    hidePausedView();
                }
                model.updateButton(context, this.actionButton, model);
            }
        }
    }

    public AdItemModel(int layoutId, JSONObject jsonObject) {
        super(layoutId);
        parseFromJson(jsonObject);
    }

    /**
     * colorMode 2 selects dark layouts; layoutType 81 builds the brief subclass. For example,
     * create(81, json, 2) gives a BriefAdItemModel on the dark brief layout, and create(5, json,
     * 0) gives an AdItemModel on the light short layout.
     */
    public static AdItemModel create(int layoutType, JSONObject jsonObject, int colorMode) {
        boolean useDarkColor = colorMode == 2;
        int layoutId;
        if (layoutType == 81) {
            if (useDarkColor) {
                layoutId = R.layout.layout_ad_brief_item_dark;
            } else {
                layoutId = R.layout.layout_ad_brief_item;
            }
            return new BriefAdItemModel(layoutId, jsonObject);
        } else if (useDarkColor) {
            layoutId = R.layout.layout_ad_short_item_dark;
            return new AdItemModel(layoutId, jsonObject);
        } else {
            layoutId = R.layout.layout_ad_short_item;
            return new AdItemModel(layoutId, jsonObject);
        }
    }

    /**
     * Sets the button text, text color and a new progress drawable as background; installed wins
     * over paused, and paused wins over downloadStatus.
     */
    private void updateButton(Context context, TextView textView, AdItemModel model) {
        boolean installed = AppInstallHelper.getInstance(context).isInstalled(this.packageName);
        Resources resources = context.getResources();
        int normalTextColor = resources.getColor(R.color.button_text_normal);
        int normalBgColor = resources.getColor(R.color.button_bg_normal);
        int progressTextColor = resources.getColor(R.color.home_recommend_text_progress);
        // With buttonStyle 0 the default text color is the normal background color instead of the
        // normal text color.
        int defaultTextColor = this.buttonStyle == 0 ? normalBgColor : normalTextColor;
        int bgColor = normalBgColor;
        int textColor = defaultTextColor;
        // Server colors go through Color.parseColor, which throws on a string it can't parse; the
        // failure is logged and the resource default stays.
        if (!TextUtils.isEmpty(this.buttonColor)) {
            try {
                bgColor = Color.parseColor(this.buttonColor);
            } catch (Exception e) {
                Log.e("AMRecommendItemModel", "parse button bg color failed");
            }
        }
        if (!TextUtils.isEmpty(this.buttonTextColor)) {
            try {
                textColor = Color.parseColor(this.buttonTextColor);
            } catch (Exception e) {
                Log.e("AMRecommendItemModel", "parse button text color failed");
            }
        }
        DownloadProgressDrawable drawable = new DownloadProgressDrawable(context);
        drawable.setHasBorder(this.buttonStyle);
        // Install state is read from AppInstallHelper on every call, so an app installed since the
        // last bind shows the open label next time.
        if (installed) {
            if (TextUtils.isEmpty(this.buttonOpen)) {
                textView.setText(R.string.recommend_ad_item_btn_open);
            } else {
                textView.setText(this.buttonOpen);
            }
            drawable.setState(DownloadProgressDrawable.State.OPEN);
            textView.setTextColor(progressTextColor);
        } else if (isDownloadPause()) {
            textView.setTextColor(normalTextColor);
        } else {
            // Only statuses 0 and unknown codes use the server label and colors; the others show a
            // fixed label in the progress color on a downloading drawable.
            switch (this.downloadStatus) {
                case -1:
                    textView.setText(R.string.button_install);
                    textView.setTextColor(progressTextColor);
                    drawable.setState(DownloadProgressDrawable.State.DOWNLOADING);
                    break;
                case 0:
                    if (TextUtils.isEmpty(this.button)) {
                        textView.setText(R.string.recommend_ad_item_btn_more);
                    } else {
                        textView.setText(this.button);
                    }
                    textView.setTextColor(textColor);
                    drawable.setState(DownloadProgressDrawable.State.NORMAL);
                    drawable.setBackgroundColor(bgColor);
                    break;
                case 1:
                    textView.setText(R.string.button_install);
                    textView.setTextColor(progressTextColor);
                    drawable.setState(DownloadProgressDrawable.State.DOWNLOADING);
                    break;
                case 5:
                    // A progress of 42 shows "42%" and fills the drawable to 42; -1 shows the
                    // install label.
                    if (this.downloadProgress != -1) {
                        textView.setText(this.downloadProgress + "%");
                        drawable.setProgress(this.downloadProgress);
                    } else {
                        textView.setText(R.string.button_install);
                    }
                    textView.setTextColor(progressTextColor);
                    drawable.setState(DownloadProgressDrawable.State.DOWNLOADING);
                    break;
                case 2:
                    if (this.downloadProgress != -1) {
                        textView.setText(this.downloadProgress + "%");
                        drawable.setProgress(this.downloadProgress);
                    } else {
                        textView.setText(R.string.button_install);
                    }
                    textView.setTextColor(progressTextColor);
                    drawable.setState(DownloadProgressDrawable.State.DOWNLOADING);
                    break;
                case 3:
                    textView.setText(R.string.button_pause);
                    textView.setTextColor(progressTextColor);
                    drawable.setState(DownloadProgressDrawable.State.DOWNLOADING);
                    break;
                case 10:
                    textView.setText(R.string.button_pause_download);
                    textView.setTextColor(progressTextColor);
                    drawable.setState(DownloadProgressDrawable.State.DOWNLOADING);
                    break;
                default:
                    if (TextUtils.isEmpty(this.button)) {
                        textView.setText(R.string.recommend_ad_item_btn_more);
                    } else {
                        textView.setText(this.button);
                    }
                    textView.setTextColor(textColor);
                    drawable.setState(DownloadProgressDrawable.State.NORMAL);
                    drawable.setBackgroundColor(bgColor);
                    break;
            }
        }
        // A new drawable is built on each call, so no state carries over between binds.
        drawable.invalidateSelf();
        textView.setBackground(drawable);
    }

    private void trackDeeplinkLaunch(Context context) {
        // An empty package name sends no deeplink launch event.
        if (!TextUtils.isEmpty(this.packageName)) {
            trackEvent(context, "APP_LAUNCH_SUCCESS_DEEPLINK");
        }
    }

    /**
     * A null object leaves every field at its Java default. optString yields "" for missing keys,
     * so the string fields end up empty rather than null.
     */
    private void parseFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.adId = jsonObject.optInt("id");
            this.title = jsonObject.optString("appName");
            // Falls back from "appName" to "title"; if both are empty the title is hidden.
            if (TextUtils.isEmpty(this.title)) {
                this.title = jsonObject.optString("title");
                if (TextUtils.isEmpty(this.title)) {
                    this.showTitle = false;
                }
            }
            this.packageName = jsonObject.optString("packageName");
            this.iconUrl = jsonObject.optString("iconUrl");
            this.button = jsonObject.optString("button");
            this.buttonOpen = jsonObject.optString("buttonOpen");
            this.deeplink = jsonObject.optString("deeplink");
            this.landingPageUrl = jsonObject.optString("landingPageUrl");
            this.actionUrl = jsonObject.optString("actionUrl");
            this.ex = jsonObject.optString("ex");
            this.appRef = jsonObject.optString("appRef");
            this.appClientId = jsonObject.optString("appClientId");
            this.appSignature = jsonObject.optString("appSignature");
            this.nonce = jsonObject.optString("nonce");
            this.appChannel = jsonObject.optString("appChannel");
            this.floatCardData = jsonObject.optString("floatCardData");
            this.appVersion = jsonObject.optString("appVersion");
            this.appDeveloper = jsonObject.optString("appDeveloper");
            this.appPermission = jsonObject.optString("appPermission");
            this.appPrivacy = jsonObject.optString("appPrivacy");
            this.appIntroduction = jsonObject.optString("appIntroduction");
            JSONObject params = jsonObject.optJSONObject("parameters");
            if (params != null) {
                this.autoActive = params.optBoolean("autoActive");
                this.trackingStrategy = params.optString("trackingStrategy");
            }
            // When "extra" exists it replaces button and buttonOpen even if it lacks them (they
            // become empty, so updateButton uses its default labels); buttonStyle defaults to 1
            // here but stays 0 without "extra", and "buttonColor2" becomes the text color.
            JSONObject extra = jsonObject.optJSONObject("extra");
            if (extra != null) {
                this.button = extra.optString("button");
                this.buttonOpen = extra.optString("buttonOpen");
                this.buttonStyle = extra.optInt("buttonStyle", 1);
                this.buttonColor = extra.optString("buttonColor");
                this.buttonTextColor = extra.optString("buttonColor2");
            }
            // The monitor arrays stay null when the key is missing or the array is empty, so
            // callers of their getters must handle null.
            JSONArray viewMonitor = jsonObject.optJSONArray("viewMonitorUrls");
            if (viewMonitor != null && viewMonitor.length() > 0) {
                this.viewMonitorUrls = new String[viewMonitor.length()];
                for (int i = 0; i < viewMonitor.length(); i++) {
                    this.viewMonitorUrls[i] = viewMonitor.optString(i);
                }
            }
            JSONArray clickMonitor = jsonObject.optJSONArray("clickMonitorUrls");
            if (clickMonitor != null && clickMonitor.length() > 0) {
                this.clickMonitorUrls = new String[clickMonitor.length()];
                for (int i = 0; i < clickMonitor.length(); i++) {
                    this.clickMonitorUrls[i] = clickMonitor.optString(i);
                }
            }
        }
    }

    /**
     * Only stores the value; the button changes on the next bindView or bindPauseState.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    @Override
    public String getAdAppChannel() {
        return this.appChannel;
    }

    @Override
    public String getAdAppClientId() {
        return this.appClientId;
    }

    @Override
    public String getAdAppRef() {
        return this.appRef;
    }

    @Override
    public String getAdAppSignature() {
        return this.appSignature;
    }

    @Override
    public boolean getAdAutoOpen() {
        return this.autoActive;
    }

    @Override
    public String getAdDeeplink() {
        return this.deeplink;
    }

    @Override
    public String getAdEx() {
        return this.ex;
    }

    @Override
    public String getAdFloatCardData() {
        return this.floatCardData;
    }

    @Override
    public String getAdLandingPageUrl() {
        return this.landingPageUrl;
    }

    @Override
    public String getAdNonce() {
        return this.nonce;
    }

    @Override
    public String getAdPackageName() {
        return this.packageName;
    }

    @Override
    public String getAdTitle() {
        return this.title;
    }

    /**
     * Asks the shared DownloadStateHelper by package name each time, using the application
     * context, so the result is live rather than cached.
     */
    @Override
    public boolean isDownloadPause() {
        return DownloadStateHelper.getInstance(AppContextHolder.getContext()).isPaused(getAdPackageName());
    }

    @Override
    public boolean isDownloading() {
        return DownloadStateHelper.getInstance(AppContextHolder.getContext()).isDownloading(getAdPackageName());
    }

    /**
     * Permission, privacy and introduction views show their text in a popup; the button and any
     * other view go through AdClickHandler and are tracked as clicks.
     */
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
            case R.id.permission_view:
                TextPopupHelper.showContent(context, this.appPermission);
                break;
            case R.id.privacy_view:
                TextPopupHelper.showContent(context, this.appPrivacy);
                break;
            // A button click sends CLICK and ad_click but, unlike the default branch, no
            // install-click report.
            case R.id.btn_more:
                AdClickHandler.handleAdButtonClick(this, context);
                trackEvent(context, "CLICK");
                StatisticsTracker.recordCountEvent("ad_click", String.valueOf(this.adId));
                break;
            case R.id.paused_layout:
                // The paused overlay only opens the float card and records no event.
                AdClickHandler.openAdFloatCard(this);
                break;
            case R.id.introduction_text:
                TextPopupHelper.showContent(context, this.appIntroduction);
                break;
            default:
                AdClickHandler.handleAdContentClick(this, context);
                trackEvent(context, "CLICK");
                StatisticsTracker.recordCountEvent("ad_click", String.valueOf(this.adId));
                AdReportManager.getSingleton().clickAppInstall(this.title, this.packageName);
                break;
        }
    }

    /**
     * Wraps the single event in a list for the batch reporting call and passes the application
     * context rather than the view's context.
     */
    public void trackEvent(Context context, String event) {
        List<AdActionHelper.TrackEvent> events = new ArrayList<>();
        events.add(new AdActionHelper.TrackEvent(event, this));
        AdActionHelper.reportEvents(context.getApplicationContext(), events);
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    @Override
    public void trackAdDeeplinkLauncher(Context context) {
        trackDeeplinkLaunch(context);
    }

    public String[] getClickMonitorUrls() {
        return this.clickMonitorUrls;
    }

    public String getEx() {
        return this.ex;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getTrackingStrategy() {
        return this.trackingStrategy;
    }

    public String[] getViewMonitorUrls() {
        return this.viewMonitorUrls;
    }
}
