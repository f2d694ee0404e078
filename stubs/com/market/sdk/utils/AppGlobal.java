// Stand-in for the app store SDK's AppGlobal, written from its callers in this tree.
package com.market.sdk.utils;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.content.Context;

/** The context the SDK was set up with, or else the running application. */
public class AppGlobal {
    static Context context;

    public static ContentResolver getContentResolver() {
        Context c = context != null ? context : ActivityThread.currentApplication();
        return c.getContentResolver();
    }
}
