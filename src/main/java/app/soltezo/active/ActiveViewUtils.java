/*
 * Static helpers that turn a click on an activity card into an action: a large or floating window
 * through ActiveWindowManager, an external browser, a view intent, or an in-app page opened
 * through TopActivityUtils. handleActiveClick tries these routes in a fixed order. Before it picks
 * a route it uploads a click track and bumps the model's click count. When the floating-window
 * route is tried it saves whether it worked under the type's table name. The launchers below it
 * are the building blocks it and other callers share. imageOptions is the shared image-loader
 * setup for card images.
 */
package app.soltezo.active;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.dock.DockWindowManager;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.PackageUtils;
import com.miui.gamebooster.model.ActiveModel;
import com.miui.gamebooster.model.ActiveNewModel;
import com.miui.soltezo.utils.ActiveTrackUploader;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.securitycenter.R;

import miui.os.Build;

public abstract class ActiveViewUtils {

    private static final String TAG = "ActiveViewUtils";

    /**
     * Universal Image Loader options for card images: memory and disk caching, the default card
     * background while loading and on failure, and RGB_565 decoding, which uses two bytes per
     * pixel instead of four. EXIF rotation is honoured and the view is cleared before each load.
     */
    public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.ic_active_card_default_background)
            .showImageOnLoading(R.drawable.ic_active_card_default_background)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .build();

    public static Uri resolveUri(Uri uri) {
        return null;
    }

    /**
     * Delegates with no package name and with the dock hidden.
     */
    public static boolean handleClick(Context context, ActiveModel model, ActiveInfoType type) {
        return handleActiveClick(context, model, type, null, true);
    }

    /**
     * Returns false only for a null context or model; every other path returns true, even when the
     * launch it attempts fails.
     */
    public static boolean handleActiveClick(Context context, ActiveModel model, ActiveInfoType type,
                                            String packageName, boolean isHideDock) {
        if (context == null || model == null) {
            return false;
        }

        String url = model.getBrowserUrl();
        // This Uri may be null when the model has no browser URL; the final openUrl call receives
        // it as is.
        Uri uri = !TextUtils.isEmpty(url) ? Uri.parse(url) : null;

        ActiveTrackUploader.getInstance()
                .addTrack(ActiveTrackUploader.buildTrackModel(type, model, "click"));

        if (type == ActiveInfoType.GTB) {
            model.setHasRedPointShow(true);
        }

        model.increaseClickTimes();

        if ((ActiveWindowManager.getInstance().isManagerInstalled()) &&
                (model.isSupportOpenBigWindow() ||
                        (model.getActiveShowType() == 1 &&
                                (model.canOpenByFloatingWindow() ||
                                        !TextUtils.isEmpty(model.getBrowserUrl()))))) {
            try {
                Uri uri1 = Uri.parse(model.getBrowserUrl());
                String uriDisplayType = uri1.getQueryParameter("displayType");
                if (uri1.getScheme().equals("http") || uri1.getScheme().equals("https")) {
                    if (!TextUtils.isEmpty(uriDisplayType) && (uriDisplayType.equals("horizontal") ||
                            uriDisplayType.equals("vertical"))) {
                        boolean res = ActiveWindowManager.getInstance()
                                .openBigWindowChecked(model, packageName, isHideDock);
                        if (res) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // Second route, the floating window through showActiveModel. It differs from the first by
        // accepting canOpenByFloatingWindowHttp instead of a non-empty browser URL.
        if ((ActiveWindowManager.getInstance().isManagerInstalled()) &&
                (model.isSupportOpenBigWindow() ||
                        (model.getActiveShowType() == 1 &&
                                (model.canOpenByFloatingWindow() ||
                                        model.canOpenByFloatingWindowHttp())))) {
            if (ActiveWindowManager.getInstance().showActiveModel(model)) {
                TouchPrefUtils.saveClickState(type.getTableName(), true);
                return true;
            }
        }

        // From here on the floating window was not used, so the click state is saved as false
        // before any other launch.
        TouchPrefUtils.saveClickState(type.getTableName(), false);
        if (!TextUtils.isEmpty(model.getHttpBrowserUrl())) {
            try {
                openBrowser(context, model.getHttpBrowserUrl());
            } catch (Exception e) {
                Log.e(TAG, "handleActiveClicked: ", e);
            }
            // Returns true even if openBrowser failed and only logged.
            return true;
        }

        // Show type 3 opens the browser URL through a plain view intent. An empty URL is refused
        // inside openUri, but true is still returned.
        if (model.getActiveShowType() == 3) {
            openUri(context, url);
            return true;
        }

        // URLs with this prefix need the package checked below. If it is missing, the model's web
        // URL is used when the model is an ActiveNewModel; otherwise an error toast is shown.
        if (url != null && url.startsWith("migamecenter")) {
            if (PackageUtils.isPackageInstalled(context, "com.xiaomi.gamecenter")) {
                if (DeviceWindowUtils.getApiVersion() > 8) {
                    // Game mode stops only when openUrlForResult returns 2. On API version 8 or
                    // lower the URI is opened directly and game mode always stops.
                    if (2 == TopActivityUtils.openUrlForResult(context, uri, null,
                            R.id.activity_browser_activity, true)) {
                        stopGameMode(context);
                    }
                } else {
                    openUri(context, url);
                    stopGameMode(context);
                }
            } else {
                String webUrl = "";
                if (model instanceof ActiveNewModel) {
                    webUrl = ((ActiveNewModel) model).getWebUrl();
                }
                if (!TextUtils.isEmpty(webUrl)) {
                    TopActivityUtils.openUrlForResult(context, Uri.parse(webUrl), null,
                            R.id.activity_browser_activity, true);
                } else {
                    Toast.makeText(context, context.getString(R.string.settings_active_web_intent_error), Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "invalid url");
                }
            }
        } else {
            TopActivityUtils.openUrl(context, uri, null,
                    R.id.activity_browser_activity);
        }
        return true;
    }

    /**
     * Opens the URL as an in-app page and, if asked, tells the dock to remove its overlay view. An
     * empty URL is only logged.
     */
    public static void openBrowserFreeformWindow(Context ctx, String url, boolean isHideDock) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "openBrowserFreeformWindow error! url is null!!");
            return;
        }
        TopActivityUtils.openUrl(ctx, Uri.parse(url), null, R.id.activity_browser_activity);
        if (isHideDock) DockWindowManager.sendRemoveGameTurboView(ctx);
    }

    /**
     * NEW_TASK is needed because the context may not be an activity. Any launch failure, such as
     * no matching activity, gives false.
     */
    public static boolean startViewActivity(Context ctx, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setData(uri);
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "start activity error", e);
            return false;
        }
    }

    public static boolean openUri(Context ctx, String url) {
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "openUri aborted because of uri is empty");
            return false;
        }
        return startViewActivity(ctx, Uri.parse(url));
    }

    /**
     * Picks a target browser package: the global browser on international builds when it is
     * installed, else com.android.browser when it is installed. With neither, no package is set
     * and the system resolves the intent.
     */
    private static void openBrowser(Context ctx, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setData(Uri.parse(url));
            String packageName = null;
            if (Build.IS_INTERNATIONAL_BUILD && PackageUtils.isPackageInstalled(ctx,
                    "com.mi.globalbrowser")) {
                packageName = "com.mi.globalbrowser";
            } else if (PackageUtils.isPackageInstalled(ctx, "com.android.browser")) {
                packageName = "com.android.browser";
            }
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            TopActivityUtils.startBrowserIntent(ctx, intent, packageName);
        } catch (Exception e) {
            Log.e(TAG, "start activity error", e);
        }
    }

    /**
     * Restricting the broadcast to this app's own package keeps other apps from receiving the stop
     * request.
     */
    public static void stopGameMode(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.miui.soltezo.action.STOP_GAMEMODE");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
