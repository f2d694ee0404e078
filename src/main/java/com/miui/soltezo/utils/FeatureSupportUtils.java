package com.miui.soltezo.utils;

import android.content.Context;

import app.dock.DockWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed set of toolbox types this class accepts. It is filled once, when the class loads.
 */
public abstract class FeatureSupportUtils {
    private static final List supportedFeatures = new ArrayList();

    static {
        final List list = FeatureSupportUtils.supportedFeatures;
        list.add(toolbox.ActiveType.PERFORMANCE_CONFIG);
        list.add(toolbox.ActiveType.GAME_AI_SERVICE);
        list.add(toolbox.ActiveType.VOICECHANGER);
        list.add(toolbox.ActiveType.DND);
        list.add(toolbox.ActiveType.GAME_AUDIO);
        list.add(toolbox.ActiveType.EYE_PROTECT);
        list.add(toolbox.ActiveType.BARRAGE_NOTICE);
        list.add(toolbox.ActiveType.BARRAGE_NOTICE_v2);
        list.add(toolbox.ActiveType.BARRAGE_NOTICE_V3);
        list.add(toolbox.ActiveType.GAMEBRIGHTNESS);
        list.add(toolbox.ActiveType.GAME_MORE_TOOLS);
        list.add(toolbox.ActiveType.WIFI);
        list.add(toolbox.ActiveType.GAME_TIME);
        list.add(toolbox.ActiveType.WONDERFULE_MOMENT);
        list.add(toolbox.ActiveType.NORVOFEN);
        list.add(toolbox.ActiveType.SIMCARD);
        list.add(toolbox.ActiveType.GAME_FILTER);
        list.add(toolbox.ActiveType.GAMEMODE);
        list.add(toolbox.ActiveType.GYRO_BOOST);
        // Slow charging is listed only if this check passes at class load. A later change in
        // support is not picked up.
        if (AppSupportUtils.isSlowChargingSupported()) {
            list.add(toolbox.ActiveType.SLOW_CHARGING);
        }
    }

    /**
     * Listed types do nothing. Any other type, null included, goes to
     * DockWindowManager.handleUnlistedFeature with the given context.
     */
    public static void ensureFeatureSupported(final Context context, final toolbox.ActiveType activeType) {
        if (!FeatureSupportUtils.supportedFeatures.contains(activeType)) {
            DockWindowManager.handleUnlistedFeature(context);
        }
    }
}
