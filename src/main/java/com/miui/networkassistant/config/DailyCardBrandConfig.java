/*
 * A lazily created process singleton that keeps only the application context.
 */
package com.miui.networkassistant.config;

import android.content.Context;

/** The daily-rent card brands known to the data plan settings; one per process. */
public class DailyCardBrandConfig {
    private static DailyCardBrandConfig sInstance;
    private final Context mContext;

    private DailyCardBrandConfig(Context context) {
        // The application context is kept, so no activity is held.
        mContext = context.getApplicationContext();
    }

    public static synchronized DailyCardBrandConfig getInstance(Context context) {
        // Because getInstance is synchronized, concurrent first calls still share one instance.
        if (sInstance == null) {
            sInstance = new DailyCardBrandConfig(context);
        }
        return sInstance;
    }
}
