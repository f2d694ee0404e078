/*
 * Casts an object to android.app.GameManager; an object of another type throws ClassCastException,
 * and null is returned as null.
 */
package com.miui.soltezo.utils;

import android.app.GameManager;

public abstract class GameManagerCastUtils {
    public static GameManager castToGameManager(final Object o) {
        return (GameManager)o;
    }
}
