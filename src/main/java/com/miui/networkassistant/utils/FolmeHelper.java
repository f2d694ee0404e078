/*
 * Attaches press-feedback touch animations to views through the Folme touch API. Each public
 * method builds one style on the view's touch handler and binds it with handleTouchOf. Every
 * method except applyPressedTintStyle and clean first checks the platform API level and does
 * nothing below 17.
 */
package com.miui.networkassistant.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;

public class FolmeHelper {
    /**
     * Matches the 0.6 alpha that onBackKeyPress(View) passes as a literal.
     */
    public static final float ALPHA_BACK = 0.6F;

    private static int MIUI_SDK_LEVEL = -1;

    private static final String PACKAGE_NAME = "com.miui.core";
    /**
     * Matches the 0.9 scale that onCardViewWithScale passes as a literal.
     */
    public static final float SCALE_CARD = 0.9F;

    /**
     * Runs without the API-level check and returns the handle so callers can chain more setup.
     * Scale is pinned to 1.0 for both DOWN and UP, so a press gives no size change.
     */
    public static IFolme applyPressedTintStyle(View view) {
        IFolme iFolme = Folme.useAt(view);
        iFolme.touch().setScale(1.0F, new ITouchStyle.TouchType[]{ITouchStyle.TouchType.DOWN}).setScale(1.0F, new ITouchStyle.TouchType[]{ITouchStyle.TouchType.UP}).handleTouchOf(view, true, new AnimConfig[0]);
        return iFolme;
    }

    public static void applyPressedWithoutBg(View view) {
        if (!isSupportFolme(view.getContext()))
            return;
        // Zero tint keeps the default tint off and leaves only the 0.08 background colour as
        // feedback.
        Folme.useAt(view).touch().setTint(0.0F, 0.0F, 0.0F, 0.0F).setBackgroundColor(0.08F, 0.0F, 0.0F, 0.0F).setScale(1.0F, new ITouchStyle.TouchType[0]).handleTouchOf(view);
    }
    /**
     * Drops whatever Folme state the methods above attached to this view.
     */
    public static void clean(View view) {
        Folme.clean(view);
    }

    // Uses the platform SDK version as the level
    private static int getMiuiSdkLevel(Context context) {
        return Build.VERSION.SDK_INT;
    }

    private static boolean isSupportFolme(Context context) {
        // The context is ignored, so the result depends only on the device: for example, API 16
        // gives false and every guarded method returns early.
        return getMiuiSdkLevel(context) >= 17;
    }

    private static boolean isSupportVarFont() {
        // True on API 26 (O) and later.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    public static void onBackKeyPress(View view) {
        if (!isSupportFolme(view.getContext()))
            return;
        Folme.useAt(view).touch().setAlpha(0.6F, new ITouchStyle.TouchType[0]).setScale(1.0F, new ITouchStyle.TouchType[0]).handleTouchOf(view);
    }

    public static void onBackKeyPress(View view, float alpha) {
        if (!isSupportFolme(view.getContext()))
            return;
        // Same as the one-argument form, with the caller's alpha in place of 0.6.
        Folme.useAt(view).touch().setAlpha(alpha, new ITouchStyle.TouchType[0]).setScale(1.0F, new ITouchStyle.TouchType[0]).handleTouchOf(view);
    }

    public static void onCapButtonPress(View view) {
        if (!isSupportFolme(view.getContext()))
            return;
        Folme.useAt(view).touch().setScale(1.0F, new ITouchStyle.TouchType[0]).handleTouchOf(view);
    }

    public static void onCardPress(View view) {
        if (!isSupportFolme(view.getContext()))
            return;
        // Sets no values, so every touch property keeps the touch style's defaults.
        Folme.useAt(view).touch().handleTouchOf(view);
    }

    public static void onCardPressJustBg(View view) {
        if (!isSupportFolme(view.getContext()))
            return;
        Folme.useAt(view).touch().setScale(1.0F, new ITouchStyle.TouchType[0]).handleTouchOf(view);
    }

    public static void onCardPressJustScale(View view) {
        if (!isSupportFolme(view.getContext()))
            return;
        // Only the tint is cleared, so the scale keeps the touch style's default.
        Folme.useAt(view).touch().setTint(0.0F, 0.0F, 0.0F, 0.0F).handleTouchOf(view);
    }

    public static void onCardViewWithScale(View view) {
        if (!isSupportFolme(view.getContext()))
            return;
        // Shrinks to 0.9 on press instead of the 1.0 used elsewhere.
        Folme.useAt(view).touch().setScale(0.9F, new ITouchStyle.TouchType[0]).handleTouchOf(view);
    }

    public static void onDefaultViewPress(View view) {
        if (!isSupportFolme(view.getContext()))
            return;
        Folme.useAt(view).touch().setScale(1.0F, new ITouchStyle.TouchType[0]).handleTouchOf(view);
    }
}
