/*
 * Opens a game center link with the best path the device allows. openGameCenterLink first checks
 * that the game center package is installed and enabled. If it is not, it opens a market download
 * page and shows a toast. If it is and the system UI version code is above 8, it checks feature
 * support and opens the URI through TopActivityUtils. Otherwise it fires a VIEW intent and then
 * broadcasts a stop-game-mode action to this app. isEven stands apart from that flow.
 */
package app.turbo.tracking;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.miui.common.MiuiVersionUtils;
import com.miui.gamebooster.common.MarketDownloadV2Activity;
import com.miui.soltezo.utils.FeatureSupportUtils;
import com.miui.soltezo.utils.TopActivityUtils;

import market.config.MarketLinkConfig;
import com.miui.securitycenter.R;

/**
 * Singleton: the constructor is private, so instance is the only object of this class.
 */
public final class GameCenterHelper {
    public static final GameCenterHelper instance = new GameCenterHelper();

    private GameCenterHelper() {
    }

    private final boolean isPackageEnabled(Context context, String packageName) {
        try {
            // A disabled package reads as false here, just as a missing one does, so "installed"
            // below means installed and enabled.
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CommonUtils", String.valueOf(e.getMessage()));
            return false;
        }
    }

    private final boolean isGameCenterInstalled(Context context) {
        return isPackageEnabled(context, "com.xiaomi.gamecenter");
    }

    private final void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction("android.intent.action.VIEW");
            // NEW_TASK is needed because context may not be an Activity, and Android refuses
            // startActivity from a non-Activity context without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app handling the URI, is logged and swallowed, so the caller
            // cannot see it.
            Log.e("CommonUtils", String.valueOf(e.getMessage()));
        }
    }

    private final void sendStopGameModeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.miui.soltezo.action.STOP_GAMEMODE");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public final boolean isEven(int number) {
        return number % 2 == 0;
    }

    public final void openGameCenterLink(Context context, String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (!isGameCenterInstalled(context)) {
            MarketDownloadV2Activity.start(context, MarketLinkConfig.INSTANCE.getMarketUrl());
            Toast.makeText(context, context.getString(R.string.game_center_helper_toast_text), Toast.LENGTH_SHORT).show();
            Log.i("CommonUtils", "invalid url");
            return;
        }
        // On this branch a null url still runs the feature check but opens nothing.
        if (MiuiVersionUtils.getMiuiUiVersionCode() > 8) {
            FeatureSupportUtils.ensureFeatureSupported(context, null);
            if (url != null) {
                TopActivityUtils.openUri(context, Uri.parse(url), null, R.string.dock_app_item_top_activity_utils_item_description, true);
                return;
            }
            return;
        }
        if (url != null) {
            // instance is the same object as this, because the constructor is private.
            GameCenterHelper gameCenterHelper = instance;
            gameCenterHelper.openUrl(context, url);
            // The stop broadcast is sent only after the URL intent was attempted, and even if
            // openUrl swallowed a failure.
            gameCenterHelper.sendStopGameModeBroadcast(context);
        }
    }
}
