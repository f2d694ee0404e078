// Stand-in for the app store SDK's set-up helper (MarketSdkInitializer), written from its callers in this tree.
package com.market.sdk.utils;

import android.content.Context;

public class MarketSdkInitializer {
    /** Sets the SDK up with the application's context. */
    public static void init(Context context) {
        AppGlobal.context = context.getApplicationContext();
    }
}
