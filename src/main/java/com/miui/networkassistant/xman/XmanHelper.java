/*
 * Holds the static entry point for the Xman cloud check; the class cannot be instantiated, and the
 * check returns at once.
 */
package com.miui.networkassistant.xman;

import android.content.Context;

/** Share protection (Xman): the cloud rules it would fetch once a network is up. */
public final class XmanHelper {
    private XmanHelper() {
    }

    /** Cloud stand-in: this build has no cloud rule service, so there is nothing to fetch. */
    public static void checkXmanCloudDataAsync(Context context) {
    }
}
