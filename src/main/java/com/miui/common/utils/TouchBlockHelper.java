/*
 * Hands out one eagerly built instance; isTouchBlocked reads
 * BoosterSettings.isAntiKeyboardOn(false) on every call, so nothing is cached and a change in that
 * setting shows at the next call.
 */
package com.miui.common.utils;

import booster.BoosterSettings;

/**
 * Whether edge touches are blocked for the running game (the booster's anti-mistouch switch), in
 * which case the sidebar ignores presses.
 */
public class TouchBlockHelper {
    private static final TouchBlockHelper INSTANCE = new TouchBlockHelper();

    public static TouchBlockHelper getInstance() {
        return INSTANCE;
    }

    public boolean isTouchBlocked() {
        return BoosterSettings.isAntiKeyboardOn(false);
    }
}
