/*
 * Maps an ad view type to a layout id; every type gives -1, so callers get no layout for any
 * template.
 */
package com.miui.securitycenter.ad.view;

/** Layouts of the ad templates the ad service renders (types 5, 25, 31 and 101 to 108). */
public abstract class AdViewTypeHelper {
    /** Ad stand-in: this build has no ad service and so no template layouts; -1 means none. */
    public static int getLayoutId(int viewType) {
        return -1;
    }
}
