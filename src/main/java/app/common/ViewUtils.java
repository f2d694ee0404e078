/*
 * Null-tolerant helpers for views, text, visibility and alpha animation, plus a few system checks.
 * Most setters return at once on a null view. Those that touch backgrounds or shaders also discard
 * any exception they hit. Several methods are plain aliases that forward to one implementation,
 * such as the visibility and force-dark setters. The checks read night mode from the Configuration
 * and booster state from a secure setting; isBusy reads it through the app-wide context.
 */
package app.common;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.miui.common.utils.ActivityUtils;

/**
 * View和动画相关工具类
 */
public abstract class ViewUtils {
    private static final Rect tempRect = new Rect();

    public static void clearBackground(View view) {
        if (view == null) {
            return;
        }
        // Any exception from setBackground is discarded and the call simply returns.
        try {
            view.setBackground(null);
        } catch (Exception e) {
        }

    }

    public static void disableClick(View view) {
        if (view == null) {
            return;
        }
        // Order matters: on Android, setOnClickListener makes the view clickable, so
        // setClickable(false) has to come after it.
        view.setOnClickListener((OnClickListener) null);
        view.setClickable(false);
    }

    public static boolean isAnimationEnabled() {
        // Uses the same support check that the banner pages use before adding touch feedback.
        return ActivityUtils.isSupported();
    }

    public static void setGradientText(TextView textView, int start, int end) {
        if (textView == null) {
            return;
        }
        try {
            // The gradient spans the text size times the character count, a rough text width, and
            // CLAMP keeps the end colour past it. invalidate redraws the view with the new shader.
            LinearGradient mLinearGradient = new LinearGradient(0.0F, 0.0F,
                    textView.getPaint().getTextSize() * (float) textView.getText().length(), 0.0F, start, end,
                    Shader.TileMode.CLAMP);
            textView.getPaint().setShader(mLinearGradient);
            textView.invalidate();
        } catch (Exception e) {
        }
    }

    public static void setTextRes(TextView view, int resid) {
        if (view == null) {
            return;
        }
        view.setText(resid);
    }

    public static void setTextValue(TextView view, String value) {
        if (view == null) {
            return;
        }
        view.setText(value);
    }

    public static void setTextColorRes(TextView view, int resid) {
        if (view == null) {
            return;
        }
        view.setTextColor(resid);
    }

    public static void setBackgroundSafe(View viewHome, Drawable drawable) {
        if (viewHome == null) {
            return;
        }
        try {
            viewHome.setBackground(drawable);
        } catch (Exception e) {
        }

    }

    public static void setEnabledState(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
    }

    public static void setClickListenerEnabled(View view, OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
        // Sets clickable explicitly, so a view that disableClick turned off reacts again.
        view.setClickable(true);
    }

    public static void setVisibilityValue(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    public static void setVisibilityIfPresent(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibilityAll(int visibility, View... views) {
        // A null array is a no-op and null entries are skipped, so callers can pass optional
        // views.
        if (views == null) {
            return;
        }
        View[] viewArray = views;
        int length = views.length;

        for (int index = 0; index < length; ++index) {
            View view = viewArray[index];
            if (view != null) {
                view.setVisibility(visibility);
            }
        }

    }

    public static Animator animateAlpha(View view, float alpha, int duration) {
        return animateAlphaWithListener(view, alpha, duration, (AnimatorListener) null, false);
    }

    /**
     * Animates alpha from its current value to the target. Returns null for a null view. With
     * start false the caller must start the returned animator. The listener, when given, is added
     * before any start.
     */
    public static Animator animateAlphaWithListener(View view, float alpha, int duration, AnimatorListener listener, boolean start) {
        if (view == null) {
            return null;
        }
        Animator animator = ObjectAnimator.ofFloat(view, "alpha", alpha);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration((long) duration);
        if (start) {
            animator.start();
        }
        return animator;
    }

    public static Animator animateAlphaStart(View view, float alpha, int duration, boolean start) {
        return animateAlphaWithListener(view, alpha, duration, (AnimatorListener) null, start);
    }

    /**
     * Alias of setVisibilityIfPresent.
     */
    public static void setVisibility(View view, int visibility) {
        setVisibilityIfPresent(view, visibility);
    }

    /**
     * Another alias of setVisibilityIfPresent.
     */
    public static void updateVisibility(View view, int visibility) {
        setVisibilityIfPresent(view, visibility);
    }

    /**
     * Unlike most helpers here, view must not be null.
     */
    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Compares only the night bits of uiMode; context must not be null.
     */
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Whether the system may force-darken the view (the game panels draw their own dark colours). */
    public static void setViewEnabled(View view, boolean forceDarkAllowed) {
        if (view != null) {
            view.setForceDarkAllowed(forceDarkAllowed);
        }
    }

    /**
     * setViewState, configureView and init all forward to setViewEnabled.
     */
    public static void setViewState(View view, boolean forceDarkAllowed) {
        setViewEnabled(view, forceDarkAllowed);
    }

    public static void configureView(View view, boolean forceDarkAllowed) {
        setViewEnabled(view, forceDarkAllowed);
    }

    public static void init(View view, boolean forceDarkAllowed) {
        setViewEnabled(view, forceDarkAllowed);
    }

    /** True while a game is being boosted ("gb_boosting" on). */
    public static boolean isBoosterActive(Context context) {
        // A missing setting reads as 0, so this is true only when the value is exactly 1.
        return Settings.Secure.getInt(context.getContentResolver(), "gb_boosting", 0) == 1;
    }

    /** Busy while a game is being boosted: no server pulls then. */
    public static boolean isBusy() {
        // Reads the flag through the app-wide context, so callers need no Context of their own.
        return isBoosterActive(com.miui.common.AppContextHolder.getContext());
    }
}
