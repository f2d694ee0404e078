/*
 * Models one recommended app card built from a JSON object and binds it to a list row. parseJson
 * copies the fields once at construction, callers then push position, shown and download status in
 * through the setters, and AdViewHolder.bindData draws the name, category line, rating, size, icon
 * and action button from them. One click listener routes every tap back to onClick, which picks an
 * action by view id: launch or download the app, act on a paused download, or open the manual deep
 * link. updateState redraws only the pause indicator and the button after downloadStatus changes,
 * and each kind of click is reported at most once per model instance.
 */
package ad.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;

import app.device.DeviceInfoUtils;
import app.device.TextPopupHelper;
import app.cards.AppManagerClient;
import app.cards.NetworkHelper;
import app.ui.widget.DownloadProgressDrawable;
import app.power.BackgroundExecutor;
import home.cards.AppInstallHelper;
import stats.StatisticsTracker;
import app.common.SizeFormatter;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * create always uses the ad card layout; the public constructor lets a caller pass a different
 * layout id.
 */
public class AdRecommendModel extends RecommendItem {
    private String packageName;
    private String versionName;
    private String versionCode;
    private String displayName;
    private String iconUrl;
    /**
     * Base for the icon address; when it is empty, iconUrl stays empty and the default icon is
     * shown instead.
     */
    private String iconPrefix;
    private String developerName;
    private String clickType;
    private String adsTagId;
    private String clickUrl;
    private String[] clickMonitorUrls;
    private String[] viewMonitorUrls;
    private String deepLinkAuto;
    private String deepLinkManual;
    private String requestId;
    private String referrer;
    /**
     * True only when the JSON field ads equals 1. It decides whether click URLs are fired and
     * whether ext is sent with statistics.
     */
    private boolean ads = false;
    private long apkSize;
    private double ratingScore;
    private String categoryName;
    private int categoryTop;
    private String[] tags;
    private String ext;

    private boolean shown;
    /**
     * Row position set by the caller and passed with every click statistic.
     */
    private int position;
    /**
     * Numeric download state set from outside. updateButtonState maps it to a label, and
     * isDownloading and isDownloadPause read 3 and 4.
     */
    private int downloadStatus;

    /**
     * Percent used only for status 3. A value of -1 means unknown, and anything above 100 is
     * clamped to 100 when drawn.
     */
    private int downloadProgress;
    // click statistics
    private boolean clickReported;
    /**
     * Each flag is set after its first report, so a get tap and a row tap are each counted once
     * per model instance.
     */
    private boolean appClickReported;

    /**
     * iconPrefix is assigned before parseJson runs because parseJson builds iconUrl from it.
     */
    public AdRecommendModel(int layoutId, JSONObject jsonModel, String iconPrefix) {
        super(layoutId);
        this.iconPrefix = iconPrefix;
        parseJson(jsonModel);
    }

    public static AdRecommendModel create(JSONObject jsonModel, String iconPrefix) {
        return new AdRecommendModel(R.layout.recommend_item_ad, jsonModel, iconPrefix);
    }

    /**
     * Rebuilds the button text and a fresh progress background on every call. An installed package
     * always shows the open label, whatever downloadStatus is. Otherwise status 1 shows retry, 4
     * resume, 6 pending, 9 open and 3 progress, while 2, 5 and 7 set no text. Any other value
     * shows the get label in the normal state.
     */
    private void updateButtonState(Context context, TextView button, AdRecommendModel model) {
        boolean installed = AppInstallHelper.getInstance(context).isInstalled(packageName);

        final Resources resources = context.getResources();
        int btnTextColor = resources.getColor(R.color.dark_button_bg);
        int btnBgColor = resources.getColor(R.color.dark_white_color);
        int btnProgressColor = resources.getColor(R.color.button_progress_bg_color);

        button.setTextColor(btnTextColor);

        // A new drawable is made on each call, so no progress or state carries over from an
        // earlier bind of a recycled row.
        DownloadProgressDrawable buttonBg = new DownloadProgressDrawable(context);
        buttonBg.setHasBorder(1);
        buttonBg.setBackgroundColor(btnBgColor);
        buttonBg.setProgressColor(btnProgressColor);
        buttonBg.setStateColor(btnBgColor);

        if (installed) {
            button.setText(R.string.am_common_open);
        } else {
            switch (downloadStatus) {
                case 1:
                    button.setText(R.string.common_retry);
                    buttonBg.setState(DownloadProgressDrawable.State.DOWNLOADING);
                    break;
                case 2:
                case 5:
                case 7:
                    // No text is set here, so the button keeps the text it already had but still
                    // gets the freshly built background.
                    break;
                case 4:
                    button.setText(R.string.common_resume);
                    break;
                case 6:
                    button.setText(R.string.download_pending);
                    buttonBg.setState(DownloadProgressDrawable.State.DOWNLOADING);
                    break;
                case 9:
                    button.setText(R.string.am_common_open);
                    break;
                case 3:
                    // a progress of -1 is unknown, so only the downloading text is shown
                    if (downloadProgress != -1) {
                        if (downloadProgress > 100) {
                            downloadProgress = 100;
                        }
                        // For example, 57 shows "57%" and fills the drawable to 57; 130 is first
                        // clamped, so it shows "100%".
                        button.setText(downloadProgress + "%");
                        buttonBg.setProgress(downloadProgress);
                    } else {
                        button.setText(R.string.am_dev_state_downloading);
                    }
                    buttonBg.setState(DownloadProgressDrawable.State.DOWNLOADING);
                    break;
                default:
                    button.setText(R.string.get_app);
                    buttonBg.setState(DownloadProgressDrawable.State.NORMAL);
            }
        }
        buttonBg.invalidateSelf();
        button.setBackground(buttonBg);
    }

    /**
     * Reports a tap on the get button. For ads that have a click URL or monitor URLs,
     * ClickMonitorTask fires them on BackgroundExecutor. An item_click event tagged get_button is
     * then tracked, with ext attached only for ads.
     */
    private void reportGetClick() {
        if (clickReported) {
            return;
        }
        boolean isAds = isAds();
        if (isAds && (clickUrl != null
                || (clickMonitorUrls != null && clickMonitorUrls.length > 0))) {
            BackgroundExecutor.execute(new ClickMonitorTask(clickUrl, clickMonitorUrls));
        }
        StatisticsTracker.trackItemEvent("item_click", position, packageName, isAds ? ext : null, "get_button");
        // Set after reporting, so later taps on the same model send nothing.
        clickReported = true;
    }

    /**
     * Same as reportGetClick but for taps on the row itself. It is tagged app and guarded by its
     * own flag.
     */
    private void reportAppClick() {
        if (appClickReported) {
            return;
        }
        boolean isAds = isAds();
        if (isAds && (clickUrl != null
                || (clickMonitorUrls != null && clickMonitorUrls.length > 0))) {
            BackgroundExecutor.execute(new ClickMonitorTask(clickUrl, clickMonitorUrls));
        }
        StatisticsTracker.trackItemEvent("item_click", position, packageName, isAds ? ext : null, "app");
        appClickReported = true;
    }

    /**
     * Joins a random signed long and the current minute since the epoch with a colon, for example
     * -4821:29000000. The result is sent as the nonce of the download request.
     */
    private String generateNonce() {
        long r = new SecureRandom().nextLong();
        int timeInMinutes = (int) (System.currentTimeMillis() / 1000 / 60);
        return r + ":" + timeInMinutes;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // The same listener is installed on the row, the button and the pause indicator, so the
        // view id decides the action.
        switch (view.getId()) {
            case R.id.get_btn:
                // The action runs before the report, so the click is counted even when the
                // download is refused for lack of network.
                handleButtonClick(context);
                reportGetClick();
                break;
            case R.id.gv_pause_indicator:
                AppManagerClient.getInstance(context).containsPackage(packageName);
                AppManagerClient.getInstance(context).performAction(packageName,
                        -8, "");
                break;
            default:
                // Any other id, which covers the whole row, opens the manual deep link.
                TextPopupHelper.openLink(context, deepLinkManual);
                reportAppClick();
                break;
        }
    }

    /**
     * An installed app is launched through its launch intent, and nothing happens when it has
     * none. Without network, a toast is shown and the method returns. A paused or running download
     * gets a call on the app manager client. Any other state sends a bundle with the package,
     * requestId, referrer and a fresh nonce to start a market download.
     */
    private void handleButtonClick(Context context) {
        boolean installed = AppInstallHelper.getInstance(context).isInstalled(packageName);
        if (installed) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        } else {
            if (!DeviceInfoUtils.isNetworkConnected(context)) {
                DeviceInfoUtils.showToast(context, R.string.firewall_oper_network_error_notice);
                return;
            }

            AppManagerClient appManagerClient = AppManagerClient.getInstance(context);
            Log.i("AMAdvRecommendModelGlobal", "onButtonClick: market download");
            if (isDownloadPause()) {
                appManagerClient.canUninstall(packageName);
            } else if (isDownloading()) {
                appManagerClient.isInstalling(packageName);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ref", "security_center_direct");
                bundle.putString("callerPackage", "com.miui.securitycenter");
                bundle.putString("packageName", this.packageName);
                bundle.putString("nonce", generateNonce());
                bundle.putString("requestId", requestId);
                bundle.putString("referrer", referrer);
                appManagerClient.handleResult(bundle);
            }
        }
    }

    /**
     * A null object leaves every field at its default. optString gives an empty string for a
     * missing key, so text fields are empty rather than null. The monitor URL and tag arrays stay
     * null when their key is absent.
     */
    private void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        packageName = jsonObject.optString("packageName");
        versionName = jsonObject.optString("versionName");
        versionCode = jsonObject.optString("versionCode");
        displayName = jsonObject.optString("displayName");
        // A prefix P and an icon x give P + "webp" + x. An empty prefix gives an empty URL
        // regardless of the icon field.
        iconUrl = TextUtils.isEmpty(iconPrefix) ? ""
                : (iconPrefix + "webp" + jsonObject.optString("icon"));
        developerName = jsonObject.optString("developerName");
        clickType = jsonObject.optString("clickType");
        adsTagId = jsonObject.optString("adsTagId");
        clickUrl = jsonObject.optString("clickUrl");
        JSONArray clickUrlsArray = jsonObject.optJSONArray("clickMonitorUrl");
        if (clickUrlsArray != null) {
            clickMonitorUrls = new String[clickUrlsArray.length()];
            for (int i = 0; i < clickUrlsArray.length(); i++) {
                clickMonitorUrls[i] = clickUrlsArray.optString(i);
            }
        }
        clickUrlsArray = jsonObject.optJSONArray("viewMonitorUrl");
        if (clickUrlsArray != null) {
            viewMonitorUrls = new String[clickUrlsArray.length()];
            for (int i = 0; i < clickUrlsArray.length(); i++) {
                viewMonitorUrls[i] = clickUrlsArray.optString(i);
            }
        }
        deepLinkAuto = jsonObject.optString("deepLinkAuto");
        deepLinkManual = jsonObject.optString("deepLinkManual");

        // A missing key or any value other than 1 means the item is not an ad.
        ads = jsonObject.optInt("ads") == 1;
        apkSize = jsonObject.optLong("apkSize");
        ratingScore = jsonObject.optDouble("ratingScore");
        categoryName = jsonObject.optString("categoryName");
        categoryTop = jsonObject.optInt("categoryTop");
        referrer = jsonObject.optString("referrer");
        requestId = jsonObject.optString("requestId");
        ext = jsonObject.optString("ext");

        JSONArray tagsArray = jsonObject.optJSONArray("tags");
        if (tagsArray != null) {
            tags = new String[tagsArray.length()];
            for (int i = 0; i < tagsArray.length(); i++) {
                tags[i] = tagsArray.optString(i);
            }
        }
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Status 4 counts as paused: it shows the pause indicator and the resume label.
     */
    public boolean isDownloadPause() {
        return downloadStatus == 4;
    }

    /**
     * Status 3 counts as downloading, the only state whose label shows the progress percent.
     */
    public boolean isDownloading() {
        return downloadStatus == 3;
    }

    public boolean isAds() {
        return ads;
    }

    public String getExt() {
        return ext;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the stored array itself, or null when the JSON had no viewMonitorUrl array.
     */
    public String[] getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    /**
     * run sends a GET to the click URL first and then to each monitor URL in turn. Callers submit
     * it to BackgroundExecutor so the requests do not run on the calling thread.
     */
    private static class ClickMonitorTask implements Runnable {
        private String url;
        private String[] urls;

        public ClickMonitorTask(String url, String[] urls) {
            this.url = url;
            this.urls = urls;
        }

        @Override
        public void run() {
            if (url != null) {
                NetworkHelper.sendGet(this.url);
            }
            if (urls != null && urls.length > 0) {
                for (String testURL : this.urls) {
                    NetworkHelper.sendGet(testURL);
                }
            }
        }
    }

    /**
     * Finds the card's child views once per inflated row. bindData checks most of them for null
     * before use.
     */
    public static class AdViewHolder extends AdBaseViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView infoView;
        private TextView ratingView;
        private TextView sizeView;
        private TextView buttonView;
        private View pauseIndicator;

        public AdViewHolder(View item) {
            super(item);
            iconView = (ImageView) item.findViewById(R.id.gv_icon);
            nameView = (TextView) item.findViewById(R.id.ad_title);
            infoView = (TextView) item.findViewById(R.id.info);
            ratingView = (TextView) item.findViewById(R.id.rating);
            sizeView = (TextView) item.findViewById(R.id.size);
            buttonView = (TextView) item.findViewById(R.id.get_btn);
            pauseIndicator = item.findViewById(R.id.gv_pause_indicator);
        }

        private void showPauseIndicator() {
            pauseIndicator.setVisibility(View.VISIBLE);
        }

        private void hidePauseIndicator() {
            pauseIndicator.setVisibility(View.GONE);
        }

        @Override
        public void bindData(View item, final RecommendItem model , int position) {
            super.bindData(item, model, position);
            final AdRecommendModel recommendModel = (AdRecommendModel) model;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recommendModel.onClick(v);
                }
            };
            item.setOnClickListener(listener);
            Context context = item.getContext();
            if (nameView != null) {
                nameView.setText(recommendModel.displayName);
            }
            // The info line is built as a rank prefix, then the category name, then up to three
            // tags.
            if (infoView != null) {
                String color = "";
                int len = -1;
                // A category rank of 30 or better gets a "#rank" prefix, and its length is kept
                // for colouring. For example, categoryTop 5 gives "#5" and len 2, while 31 gives
                // no prefix and len -1.
                if (recommendModel.categoryTop <= 30) {
                    color = "#" + recommendModel.categoryTop;
                    len = color.length();
                }

                String category = color;
                if (!TextUtils.isEmpty(recommendModel.categoryName)) {
                    category = TextUtils.isEmpty(color)
                            ? recommendModel.categoryName
                            : (color + " " + recommendModel.categoryName);
                }

                String tag = "";
                // Tags are joined with a spaced bullet and cut off after three, so
                // ["A","B","C","D"] gives "A • B • C".
                if (recommendModel.tags != null && recommendModel.tags.length > 0) {
                    for (int i = 0; i < recommendModel.tags.length; i++) {
                        if (i > 2) {
                            break;
                        } else if (i == 0) {
                            tag += recommendModel.tags[i];
                        } else {
                            tag += " " + "\u2022" + " " + recommendModel.tags[i];
                        }
                    }
                }
                if (!TextUtils.isEmpty(tag)) {
                    category = TextUtils.isEmpty(category) ? tag : (category + " " + tag);
                }
                // The line is hidden when there is neither a category name nor a tag, even if a
                // rank prefix exists.
                if (TextUtils.isEmpty(recommendModel.categoryName) && TextUtils.isEmpty(tag)) {
                    infoView.setVisibility(View.GONE);
                } else {
                    infoView.setVisibility(View.VISIBLE);
                    if (len == -1) {
                        infoView.setText(category);
                    } else {
                        // Only the first len characters, the rank prefix, are coloured; for
                        // example, "#5 Tools" colours "#5".
                        int colorId = context.getResources().getColor(R.color.mi_ad_category_color);
                        SpannableString spannableString = new SpannableString(category);
                        spannableString.setSpan(
                                new ForegroundColorSpan(colorId), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        infoView.setText(spannableString);
                    }
                }
            }

            if (recommendModel.isDownloadPause()) {
                showPauseIndicator();
            } else {
                hidePauseIndicator();
            }

            if (buttonView != null) {
                // The button is redrawn from install state and downloadStatus on every bind
                // because a recycled row still shows the previous card.
                recommendModel.updateButtonState(context, buttonView, recommendModel);
                buttonView.setOnClickListener(listener);
            }
            if (iconView != null) {
                if (!TextUtils.isEmpty(recommendModel.iconUrl)) {
                    // The default drawable is passed as the fallback, and it is set directly when
                    // there is no icon URL.
                    ImageLoader.displayImageWithResource(
                            recommendModel.iconUrl,
                            iconView,
                            ImageLoader.styledIconOptions,
                            R.drawable.icon_default);
                } else {
                    iconView.setImageResource(R.drawable.icon_default);
                }
            }
            if (ratingView != null) {
                // The raw double is shown as text, for example 4.5 as "4.5".
                ratingView.setText(String.valueOf(recommendModel.ratingScore));
            }
            if (sizeView != null) {
                sizeView.setText(SizeFormatter.formatSize(
                        context,
                        recommendModel.apkSize));
            }
            if (pauseIndicator != null) {
                pauseIndicator.setOnClickListener(listener);
            }
        }

        @Override
        public void updateState(View item, RecommendItem model) {
            Context context = itemView.getContext();
            if (buttonView == null) {
                return;
            }

            final AdRecommendModel recommendModel = (AdRecommendModel) model;
            if (recommendModel.isDownloadPause()) {
                showPauseIndicator();
            } else {
                hidePauseIndicator();
            }
            recommendModel.updateButtonState(context, buttonView, recommendModel);
        }
    }
}
