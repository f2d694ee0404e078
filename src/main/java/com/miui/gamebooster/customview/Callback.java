/*
 * Single-method interface for an action that takes no arguments and returns nothing.
 */
package com.miui.gamebooster.customview;

public interface Callback {
    void onAction();
}
