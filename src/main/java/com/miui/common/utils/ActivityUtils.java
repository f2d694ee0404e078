/*
 * Static helpers for activities and UI text. Some helpers localize strings by branching on
 * Build.IS_INTERNATIONAL_BUILD: international builds keep the resource text, and other builds pass
 * it through replaceWifiWithWlan. Other helpers read the night-mode bits, the force_fsg_nav_bar
 * global setting and the window metrics, or change window flags, backgrounds and blur on an
 * activity that is still alive. updateNavBarFlags depends on isForceFsgNavBar, and
 * setTransparentWindow makes its blur call only through reflection.
 */
package com.miui.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Method;

import app.res.ids.TitleResId;

import com.miui.common.AppContextHolder;

import miui.os.Build;

public abstract class ActivityUtils {
    /**
     * Colors only the first occurrence of each term. If a term is absent, indexOf gives -1,
     * setSpan throws, and the catch returns the spans already applied, so every later term is
     * skipped.
     */
    public static SpannableString highlightTerms(String text, int color, String... terms) {
        SpannableString spannableString = new SpannableString(text);
        int indexOf;
        try {
            for (String term : terms) {
                indexOf = text.indexOf(term);
                spannableString.setSpan(new ForegroundColorSpan(color), indexOf, term.length() + indexOf, 34);
            }
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    public static String getLocalizedString(Context context, int resId) {
        String string = context.getString(resId);
        // International builds return the resource text unchanged, and all other builds get the
        // Wi-Fi spelling rewritten.
        if (Build.IS_INTERNATIONAL_BUILD) {
            return string;
        }
        return replaceWifiWithWlan(string);
    }

    /**
     * Replaces only the first spelling found, checked in the order written. For example, "Wi-Fi or
     * wifi" becomes "WLAN or wifi" because the "wifi" check is never reached. None of the patterns
     * holds regex metacharacters, so replaceAll matches them literally.
     */
    public static String replaceWifiWithWlan(String text) {
        if (text.contains("Wi-Fi")) {
            return text.replaceAll("Wi-Fi", "WLAN");
        }
        // This is the same word written with a non-breaking hyphen (U+2011) instead of an ASCII
        // hyphen.
        if (text.contains("Wi\u2011Fi")) {
            return text.replaceAll("Wi\u2011Fi", "WLAN");
        }
        if (text.contains("wifi")) {
            return text.replaceAll("wifi", "wlan");
        }
        if (text.contains("WiFi")) {
            return text.replaceAll("WiFi", "WLAN");
        }
        return text.contains("WIFI") ? text.replaceAll("WIFI", "WLAN") : text;
    }

    public static String[] getLocalizedStringArray(Context context, int resId) {
        int i = 0;
        String[] stringArray = context.getResources().getStringArray(resId);
        if (Build.IS_INTERNATIONAL_BUILD) {
            return stringArray;
        }
        // Each rewritten entry is stored back into the same array that is returned.
        while (i < stringArray.length) {
            stringArray[i] = replaceWifiWithWlan(stringArray[i]);
            i++;
        }
        return stringArray;
    }

    public static boolean isDarkMode(Context context) {
        // A null context falls back to the application-wide context from AppContextHolder.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        // 48 masks the night bits of uiMode (UI_MODE_NIGHT_MASK), and 32 is UI_MODE_NIGHT_YES, so
        // "night undefined" counts as light.
        if ((context.getResources().getConfiguration().uiMode & 48) == 32) {
            return true;
        }
        return false;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isForceFsgNavBar(Context context) {
        // An absent setting reads as 0, which gives false.
        if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            return true;
        }
        return false;
    }

    public static void setTransparentWindow(Activity activity) {
        // Does nothing for a null, finishing or destroyed activity, so the window is never touched
        // once the activity is going away.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Window window = activity.getWindow();
            int rimColorResId = TitleResId.titleId;
            int color = activity.getResources().getColor(rimColorResId);
            window.setBackgroundDrawable(new ColorDrawable(color));
            // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
            window.setLayout(-1, -1);
            int translucentNavFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            activity.getWindow().addFlags(translucentNavFlag);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            // Above Android 11 the blur radius of 90 is set by reflection and the method returns
            // at once, so FLAG_BLUR_BEHIND is added only on Android 11 and older. If the
            // reflective call fails, the error is only logged and the window gets no blur at all.
            if (VERSION.SDK_INT > VERSION_CODES.R) {
                try {
                    Method method = Window.class.getMethod("setBackgroundBlurRadius", new Class[]{Integer.TYPE});
                    int bgBlurRadius = 90;
                    method.invoke(window, new Object[]{Integer.valueOf(bgBlurRadius)});
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            int blurBehindFlag = WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.addFlags(blurBehindFlag);
        }
    }

    public static void updateNavBarFlags(Activity activity) {
        // The navigation bar is translucent only while force_fsg_nav_bar is set. The status bar is
        // made translucent in both cases.
        if (!isForceFsgNavBar(activity)) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Embedded: the activity is shown beside another one, narrower than its task's window. */
    public static boolean isEmbeddedMode(Activity activity) {
        // A null activity or one in multi-window mode is never treated as embedded. Otherwise the
        // activity counts as embedded when its current window is narrower than the largest window
        // it could have.
        return activity != null && !activity.isInMultiWindowMode()
                && activity.getWindowManager().getCurrentWindowMetrics().getBounds().width()
                < activity.getWindowManager().getMaximumWindowMetrics().getBounds().width();
    }

    /** An embedded target opens in the host's task, so flags that start or clear a task are dropped. */
    public static void prepareEmbeddedIntent(android.content.Intent intent) {
        // Clears both flags in one call, and leaves all other flags as they are.
        intent.removeFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static boolean isDestroyedOrFinishing(Activity activity) {
        // A null activity is treated the same as a gone one, so callers can skip work with a
        // single check.
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }
}
