/*
 * Routes taps on an ad card to an action, reading every ad field from an AdClickListener. Both
 * handlers first try the deeplink and then, when the ad names no package, the landing page. The
 * button path then launches an installed app, checks the network, opens a web float card, or
 * drives the download state through DownloadStateHelper. The content path opens the landing page
 * as either a web link or an internal one. All methods are static and keep no state.
 */
package com.miui.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import home.cards.AppInstallHelper;
import home.cards.DownloadStateHelper;
import com.miui.common.AppContextHolder;
import com.miui.common.PackageStatusQuery;
import com.miui.securitycenter.R;
import app.device.DeviceInfoUtils;
import app.device.TextPopupHelper;

public abstract class AdClickHandler {
    /**
     * Supplies every ad field the handlers read. trackAdDeeplinkLauncher is the only call back
     * into it, made once a deeplink has opened.
     */
    public interface AdClickListener {
        String getAdAppChannel();

        String getAdAppClientId();

        String getAdAppRef();

        String getAdAppSignature();

        boolean getAdAutoOpen();

        String getAdDeeplink();

        String getAdEx();

        String getAdFloatCardData();

        String getAdLandingPageUrl();

        String getAdNonce();

        String getAdPackageName();

        String getAdTitle();

        boolean isDownloadPause();

        boolean isDownloading();

        void trackAdDeeplinkLauncher(Context context);
    }

    /**
     * Hands the ad's float card data to PackageStatusQuery to open the float card.
     */
    public static void openAdFloatCard(AdClickListener listener) {
        PackageStatusQuery.openFloatCard(listener.getAdFloatCardData());
    }

    /**
     * Checks run in a fixed order and the first that applies ends the call: deeplink, missing
     * package, installed app, no network, web float card, paused download, running download, and
     * only then a new download.
     */
    public static void handleAdButtonClick(AdClickListener listener, Context context) {
        // The boolean from openLink decides the branch: only when it reports the deeplink opened
        // is the launch tracked.
        if (TextPopupHelper.openLink(context, listener.getAdDeeplink())) {
            listener.trackAdDeeplinkLauncher(context);
            return;
        }
        if (TextUtils.isEmpty(listener.getAdPackageName())) {
            TextPopupHelper.openLink(context, listener.getAdLandingPageUrl());
            return;
        }
        // An installed app is launched through its launch intent; if the package has none, the tap
        // does nothing and no download starts.
        if (AppInstallHelper.getInstance(context).isInstalled(listener.getAdPackageName())) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(listener.getAdPackageName());
            if (launchIntent != null) {
                context.startActivity(launchIntent);
                return;
            }
            return;
        }
        // The network check comes after the installed-app case, so opening an app already on the
        // device works offline.
        if (!DeviceInfoUtils.isNetworkConnected(context)) {
            DeviceInfoUtils.showToast(context, R.string.common_module_error_no_network);
            return;
        }
        String floatCardData = listener.getAdFloatCardData();
        // A value starting with "http" (which includes "https") is treated as a web page and
        // opened in place of the in-app download.
        if (!TextUtils.isEmpty(floatCardData) && floatCardData.startsWith("http")) {
            Log.i("CommonAdvClickHelper", "onButtonClick: floatCardData by web browser");
            TextPopupHelper.openLink(context, floatCardData);
            return;
        }
        Log.i("CommonAdvClickHelper", "onButtonClick: floatCardData by mi");
        // A paused download is handed on only when PackageStatusQuery reports the card updatable;
        // otherwise the tap is ignored.
        if (listener.isDownloadPause()) {
            if (PackageStatusQuery.isUpdatable(floatCardData)) {
                DownloadStateHelper.getInstance(AppContextHolder.getContext()).updateStatus(listener.getAdPackageName(), -1);
                DownloadStateHelper.getInstance(context).reportStatus(listener.getAdPackageName(), 1);
                return;
            }
            return;
        }
        if (listener.isDownloading()) {
            if (PackageStatusQuery.isDownloading(floatCardData)) {
                DownloadStateHelper.getInstance(AppContextHolder.getContext()).updateStatus(listener.getAdPackageName(), -3);
                int progress = DownloadStateHelper.getInstance(AppContextHolder.getContext()).getProgress(listener.getAdPackageName());
                DownloadStateHelper.getInstance(context).reportStatusWithProgress(listener.getAdPackageName(), 6, progress);
                return;
            }
            return;
        }
        // New download: start it with all ad fields, then record the auto-open choice and report
        // code 10 for the package. Finally show a toast naming the ad title.
        PackageStatusQuery.startAppDownload(context, listener.getAdPackageName(), listener.getAdAppRef(), listener.getAdEx(), listener.getAdAppClientId(), listener.getAdAppSignature(), listener.getAdNonce(), listener.getAdAppChannel(), floatCardData);
        DownloadStateHelper helper = DownloadStateHelper.getInstance(context);
        helper.setAutoOpen(listener.getAdPackageName(), listener.getAdAutoOpen());
        helper.reportStatus(listener.getAdPackageName(), 10);
        Toast.makeText(context, context.getResources().getString(R.string.app_manger_app_downloading_hint, listener.getAdTitle()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares the deeplink and no-package steps with handleAdButtonClick, then opens the landing
     * page. An empty landing page is only logged, and any exception while opening is caught and
     * logged.
     */
    public static void handleAdContentClick(AdClickListener listener, Context context) {
        if (TextPopupHelper.openLink(context, listener.getAdDeeplink())) {
            listener.trackAdDeeplinkLauncher(context);
            return;
        }
        if (TextUtils.isEmpty(listener.getAdPackageName())) {
            TextPopupHelper.openLink(context, listener.getAdLandingPageUrl());
            return;
        }
        try {
            String landingPageUrl = listener.getAdLandingPageUrl();
            if (TextUtils.isEmpty(landingPageUrl)) {
                Log.d("CommonAdvClickHelper", "onContentClick: landingPageUrl is empty");
            } else if (landingPageUrl.startsWith("http")) {
                Log.i("CommonAdvClickHelper", "onContentClick: landingPageUrl web");
                TextPopupHelper.openLink(context, landingPageUrl);
            } else {
                Log.i("CommonAdvClickHelper", "onContentClick: landingPageUrl mi");
                TextPopupHelper.openInternalLink(context, landingPageUrl);
            }
        } catch (Exception e) {
            Log.e("CommonAdvClickHelper", "onContentClick", e);
        }
    }
}
