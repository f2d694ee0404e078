/*
 * Converts BroadcastOptions to the Bundle form that broadcast-sending calls take as options.
 */
package com.miui.common.utils;

import android.app.BroadcastOptions;
import android.os.Bundle;

public abstract class BroadcastOptionsBundleHelper {
    public static Bundle toBroadcastBundle(BroadcastOptions broadcastOptions) {
        return broadcastOptions.toBundle();
    }
}
