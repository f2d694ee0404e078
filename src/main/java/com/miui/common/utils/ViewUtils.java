/*
 * Attaches Folme touch feedback to views, and adjusts views for dark mode, font scale and
 * navigation-bar insets. Each Folme helper first requires non-null views and
 * ActivityUtils.isSupported(). All of them except applyDefaultScaleTouch catch any Throwable from
 * Folme and log it. Several wrappers simply forward to enableTouchAnimation or
 * bindTouchAnimationTo.
 */
package com.miui.common.utils;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.base.AnimConfig;

public abstract class ViewUtils {
    /**
     * Returns true only when the touch handler was attached, and false for a null view, an
     * unsupported platform or a Folme failure.
     */
    public static boolean enableTouchAnimation(View target) {
        if (target == null || !ActivityUtils.isSupported()) {
            return false;
        }
        try {
            Folme.useAt(target).touch().handleTouchOf(target, new AnimConfig[0]);
            return true;
        } catch (Throwable th) {
            Log.e("FolmeUtils", "not support folme");
            return false;
        }
    }

    /**
     * Like enableTouchAnimation, but calls bindViewOfListItem on the view before attaching touch
     * handling.
     */
    public static boolean bindListItemTouchAnimation(View target) {
        if (target == null || !ActivityUtils.isSupported()) {
            return false;
        }
        try {
            IFolme folme = Folme.useAt(target);
            folme.touch().bindViewOfListItem(target);
            folme.touch().handleTouchOf(target, new AnimConfig[0]);
            return true;
        } catch (Throwable th) {
            Log.e("FolmeUtils", "not support folme");
            return false;
        }
    }

    /**
     * Sets tint mode 3, the touch radius and the touch padding on the view's Folme touch style,
     * then binds it as a list item and attaches touch handling. Failures are only logged.
     */
    public static void setTouchAnimationParams(View target, float radius, float pl, float pt, float pr, float pb) {
        if (target != null && ActivityUtils.isSupported()) {
            try {
                IFolme folme = Folme.useAt(target);
                folme.touch().setTintMode(3);
                folme.touch().setTouchRadius(radius);
                folme.touch().setTouchPadding(pl, pt, pr, pb);
                folme.touch().bindViewOfListItem(target);
                folme.touch().handleTouchOf(target, new AnimConfig[0]);
            } catch (Throwable th) {
                Log.e("FolmeUtils", "not support folme");
            }
        }
    }

    public static void applyDefaultScaleTouch(View target) {
        if (target != null && ActivityUtils.isSupported()) {
            // There is no try/catch here, so a Throwable from Folme reaches the caller.
            Folme.useAt(target).touch().setScale(1.0f).handleTouchOf(target, new AnimConfig[0]);
        }
    }

    public static void setTouchScale(View target, float scale) {
        if (target != null && ActivityUtils.isSupported()) {
            try {
                IFolme folme = Folme.useAt(target);
                folme.touch().setScale(scale);
                folme.touch().handleTouchOf(target, true, new AnimConfig[0]);
            } catch (Throwable th) {
                Log.e("FolmeUtils", "not support folme");
            }
        }
    }

    /**
     * Touches on view drive the Folme touch animation of anchor, so pressing one view can animate
     * another.
     */
    public static void bindTouchAnimationTo(View view, View anchor) {
        if (view != null && anchor != null && ActivityUtils.isSupported()) {
            try {
                Folme.useAt(anchor).touch().handleTouchOf(view, new AnimConfig[0]);
            } catch (Throwable th) {
                Log.e("FolmeUtils", "not support folme");
            }
        }
    }

    /** Touch feedback on a pressable row. */
    public static void applyPressEffect(View view) {
        enableTouchAnimation(view);
    }

    /**
     * Same as enableTouchAnimation with its result dropped, and initView does the same.
     */
    public static void prepareView(View view) {
        enableTouchAnimation(view);
    }

    public static void initView(View view) {
        enableTouchAnimation(view);
    }

    public static void setupTouchArea(View view, View anchor) {
        bindTouchAnimationTo(view, anchor);
    }

    /** Keeps the system's forced dark colouring off a view that sets its own dark colours. */
    public static void adaptDarkMode(View view) {
        if (view != null) {
            view.setForceDarkAllowed(false);
        }
    }

    /** Caps the text's font scale: the text size is cut back so it grows at most maxScale times. */
    public static void applyFontScale(TextView textView, float maxScale) {
        if (textView == null) {
            return;
        }
        float fontScale = textView.getResources().getConfiguration().fontScale;
        if (fontScale > maxScale) {
            // Example: 48 px text at font scale 1.5 with maxScale 1.2 becomes 48 / 1.5 * 1.2 =
            // 38.4 px. The current size is read on each call, so a second call shrinks it again,
            // to 30.72 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale * maxScale);
        }
    }

    public static void adjustFontScale(TextView textView, float maxScale) {
        applyFontScale(textView, maxScale);
    }

    /** Pads the list by the navigation bar so its last rows scroll clear of it. */
    public static void applyWindowInsets(View view) {
        if (view == null) {
            return;
        }
        // The starting bottom padding is captured once, so each insets pass sets the padding to
        // that base plus the bar height instead of adding to it again. For example, 16 px of
        // padding with a 48 px bar gives 64 px on every pass.
        final int bottom = view.getPaddingBottom();
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                        bottom + insets.getInsets(WindowInsets.Type.navigationBars()).bottom);
                return insets;
            }
        });
        // Requests a new insets dispatch so the listener runs for the current insets.
        view.requestApplyInsets();
    }
}
