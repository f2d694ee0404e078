/*
 * Opens links chosen by the traffic UI, either in the in-app purchase web screen or as native
 * targets. URL clicks go through navigateToRichWebActivity, which builds the action intent and its
 * bundle; native clicks try a deep link, then the app store, then the redirect URL parsed into an
 * intent by parseRedirectIntent. Launch failures are logged or printed, not thrown.
 */
package com.miui.networkassistant.traffic.jump;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.miui.networkassistant.ui.bean.ClickActionData;
import com.miui.networkassistant.utils.NAAppUtil;
import com.miui.networkassistant.utils.PackageUtil;
import com.miui.securitycenter.Application;

import java.net.URISyntaxException;
import java.util.Objects;

public class JumpUtil {
    private static final String TAG = "JumpUtil";

    private JumpUtil() {
    }

    public static void launchUrl(Context context, String url, String targetUrl, String title) {
        // Note the swapped argument order: url lands in bundle_key_url and targetUrl in
        // bundle_key_targetURL; menu and dialog flags are always false here.
        navigateToRichWebActivity(context, targetUrl, url, title, false, false);
    }

    public static void launchUrlByRedirectType(Context context, ClickActionData clickActionData, String targetUrl) {
        // Objects.equals tolerates a null redirect type, which then takes the URL path.
        if (Objects.equals(clickActionData.getRedirectType(), "native")) {
            startNative(context, clickActionData);
        } else {
            launchUrl(context, clickActionData.getRedirectURL(), targetUrl, clickActionData.getRedirectTitle());
        }
    }

    public static void launchUrlByRedirectType(Context context, String type, String redirectUrl, String targetUrl, String title) {
        // Unlike the overload above, a null type throws NullPointerException here.
        if (type.equals("native")) {
            try {
                Intent parseUri = parseRedirectIntent(redirectUrl);
                // The intent is started only when PackageUtil reports a handler for it.
                if (PackageUtil.isIntentExist(Application.I(), parseUri)) {
                    context.startActivity(parseUri);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            launchUrl(context, redirectUrl, targetUrl, title);
        }
    }

    private static void navigateToRichWebActivity(Context context, String targetUrl, String url, String title, boolean hasMenu, boolean needDialog) {
        Intent intent = new Intent("miui.intent.action.NETWORKASSISTANT_TRAFFIC_PURCHASE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_url", url);
        bundle.putString("bundle_key_title", title);
        bundle.putString("bundle_key_targetURL", targetUrl);
        bundle.putBoolean("bundle_key_has_menu", hasMenu);
        bundle.putBoolean("bundle_key_need_dialog", needDialog);

        // Options travel inside one nested bundle under bundle_key_com, with the title also passed
        // as the starting window label.
        intent.putExtra("bundle_key_com", bundle);
        intent.putExtra(":miui:starting_window_label", title);

        try {
            // With no matching activity the launch is skipped and only logged.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Log.e(TAG, "No browser found to open the URL.");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle intent: " + e.getMessage());
        }
    }

    private static Intent parseRedirectIntent(String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, 0);
        // The parsed intent may only reach browsable activities; clearing component and selector
        // stops the URI from naming an explicit target.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        // All four URI-permission grant flags are cleared, so the launched activity gets no URI
        // access from this intent.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return intent;
    }

    private static void startNative(Context context, ClickActionData clickActionData) {
        // The redirect URL is tried only when both the deep link and the app store open return
        // false.
        if (!NAAppUtil.startDeepLink(context, clickActionData.getRedirectNative())
                && !NAAppUtil.openInAppStore(context, clickActionData.getPackageName())) {
            try {
                Intent parseUri = parseRedirectIntent(clickActionData.getRedirectURL());
                if (PackageUtil.isIntentExist(Application.I(), parseUri)) {
                    context.startActivity(parseUri);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }
}
