// Stand-in for the app store SDK's set-up helper (a_2), written from its callers in this tree.
package com.market.sdk.utils;

import android.content.Context;

public class a_2 {
    /** Sets the SDK up with the application's context. */
    public static void e(Context context) {
        AppGlobal.context = context.getApplicationContext();
    }
}
