/*
 * Trampoline activity that receives a deep-link string, fires an ACTION_VIEW intent for it and
 * closes itself. Callers go through start, which packs the link into an extra. onCreate reads the
 * extra back, launches the view intent and finishes whether or not the launch worked.
 */
package com.miui.gamebooster.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.soltezo.ui.EntertainmentBaseActivity;

public class MarketDownloadV2Activity extends EntertainmentBaseActivity {
    private static final String PARAM_DEEPLINK = "PARAM_DEEPLINK";
    private static final String TAG = "MarketDownloadV2Activity";

    public static void start(Context context, String deepLink) {
        if (context == null || deepLink == null) {
            return;
        }
        Intent intent = new Intent(context, MarketDownloadV2Activity.class);
        // NEW_TASK is required because start accepts any Context, not only an activity, and
        // EXCLUDE_FROM_RECENTS keeps this short-lived screen out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(PARAM_DEEPLINK, deepLink);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            String deepLink = getIntent().getStringExtra(PARAM_DEEPLINK);
            // An empty or absent extra skips the launch, and the activity still finishes below.
            if (!TextUtils.isEmpty(deepLink)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(deepLink));
                startActivity(intent);
                Log.i(TAG, "dp = " + deepLink);
            }
        } catch (Exception e) {
            // Any failure, such as no app handling the URI (ActivityNotFoundException), is only
            // logged.
            Log.e(TAG, "fail : " + e);
        }
        // Sits outside the try so the activity finishes on every path.
        finish();
    }
}
