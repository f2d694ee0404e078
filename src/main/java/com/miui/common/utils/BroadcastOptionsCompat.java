/*
 * Creates basic BroadcastOptions through the platform's makeBasic factory.
 */
package com.miui.common.utils;

import android.app.BroadcastOptions;

public abstract class BroadcastOptionsCompat {
    public static BroadcastOptions makeBasicOptions() {
        return BroadcastOptions.makeBasic();
    }
}
