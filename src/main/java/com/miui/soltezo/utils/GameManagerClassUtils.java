/*
 * Returns the Class object of android.app.GameManager itself, so callers can get the type without
 * naming it.
 */
package com.miui.soltezo.utils;

import android.app.GameManager;

public abstract class GameManagerClassUtils {
    public static Class getGameManagerClass() {
        return GameManager.class;
    }
}
