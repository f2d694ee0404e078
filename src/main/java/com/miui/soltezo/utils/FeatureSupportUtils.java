/*
 * Holds a fixed set of toolbox feature types, built once when the class loads, and checks a given
 * type against it. A type that is not in the set triggers
 * DockWindowManager.sendRemoveGameTurboView, and a type in the set leads to no call at all.
 */
package com.miui.soltezo.utils;

import android.content.Context;

import app.dock.DockWindowManager;

import java.util.ArrayList;
import java.util.List;

public abstract class FeatureSupportUtils {
    /**
     * A raw list that is filled only in the static block below; nothing shown removes from it, and
     * contains does a linear scan over it.
     */
    private static final List supportedFeatures = new ArrayList();

    static {
        // The order of the adds does not matter for lookup; a type added here is one that
        // ensureFeatureSupported leaves alone.
        final List list = FeatureSupportUtils.supportedFeatures;
        list.add(types.ActiveType.PERFORMANCE_CONFIG);
        list.add(types.ActiveType.GAME_AI_SERVICE);
        list.add(types.ActiveType.VOICECHANGER);
        list.add(types.ActiveType.DND);
        list.add(types.ActiveType.GAME_AUDIO);
        list.add(types.ActiveType.EYE_PROTECT);
        list.add(types.ActiveType.BARRAGE_NOTICE);
        list.add(types.ActiveType.BARRAGE_NOTICE_v2);
        list.add(types.ActiveType.BARRAGE_NOTICE_V3);
        list.add(types.ActiveType.GAMEBRIGHTNESS);
        list.add(types.ActiveType.GAME_MORE_TOOLS);
        list.add(types.ActiveType.WIFI);
        list.add(types.ActiveType.GAME_TIME);
        list.add(types.ActiveType.WONDERFULE_MOMENT);
        list.add(types.ActiveType.NORVOFEN);
        list.add(types.ActiveType.SIMCARD);
        list.add(types.ActiveType.GAME_FILTER);
        list.add(types.ActiveType.GAMEMODE);
        list.add(types.ActiveType.GYRO_BOOST);
        // Slow charging joins the list only if AppSupportUtils reports support when the class
        // loads; the block runs once, so later changes are not picked up.
        if (AppSupportUtils.isSlowChargingSupported()) {
            list.add(types.ActiveType.SLOW_CHARGING);
        }
    }

    /**
     * Listed types do nothing. Any other type, null included, goes to
     * DockWindowManager.sendRemoveGameTurboView with the given context, which closes the toolbox panel.
     */
    public static void ensureFeatureSupported(final Context context, final types.ActiveType activeType) {
        if (!FeatureSupportUtils.supportedFeatures.contains(activeType)) {
            DockWindowManager.sendRemoveGameTurboView(context);
        }
    }
}
