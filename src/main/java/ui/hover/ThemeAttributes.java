/*
 * Resolves theme attributes into colors, dimensions, drawables, integers, floats and booleans.
 * Each lookup calls resolveAttribute with references followed; a positive resourceId is loaded
 * through Resources, otherwise the inline data is read if its type fits, else a fallback is
 * returned. Most methods share a cached TypedValue from obtainTypedValue, one for the main thread
 * and one per other thread, so each result must be read before the next lookup on that thread;
 * resolveAttribute2 allocates a fresh one that callers may keep.
 */
package ui.hover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.miui.common.utils.ResourcesUtils;

public abstract class ThemeAttributes {

    /**
     * Overwritten by every main-thread lookup, so it must not be held across calls.
     */
    private static final TypedValue mainValue = new TypedValue();
    private static final ThreadLocal threadValues = new ThreadLocal();

    // Reuses one TypedValue on the main thread and one per other thread
    private static TypedValue obtainTypedValue(Context context) {
        // Compares against the thread of the context's main looper to decide which cached value to
        // use.
        if (context.getMainLooper().getThread() == Thread.currentThread()) {
            return mainValue;
        }
        TypedValue th = (TypedValue) threadValues.get();
        if (th == null) {
            th = new TypedValue();
            threadValues.set(th);
        }
        return th;
    }

    private static Integer resolveColorAttr(Context context, int colorAttr) {
        TypedValue th = obtainTypedValue(context);
        if (context.getTheme().resolveAttribute(colorAttr, th, true)) {
            if (th.resourceId > 0) {
                return context.getResources().getColor(th.resourceId);
            }
            // Types 28 to 31 are TypedValue's inline color types, whose data holds the packed
            // color itself.
            if (th.type >= 28 && th.type <= 31) {
                return th.data;
            }
        }
        return null;
    }

    public static int getResourceId(Context context, int resAttr) {
        TypedValue th = obtainTypedValue(context);
        // Returns -1 when unresolved; an inline value with no resource gives 0.
        return context.getTheme().resolveAttribute(resAttr, th, true) ? th.resourceId : -1;
    }

    public static int getColor2(Context context, int colorAttr) {
        Integer backup = resolveColorAttr(context, colorAttr);
        if (backup != null) {
            return backup;
        } else {
            // With no resolvable color, id -1 is requested, which Resources answers by throwing
            // NotFoundException; getColorOr returns a caller default instead.
            return context.getResources().getColor(-1);
        }
    }

    public static int getColorOr(Context context, int colorAttr, int backupColor) {
        Integer color = resolveColorAttr(context, colorAttr);
        return color != null ? color : backupColor;
    }

    public static int getDimensionPixelSize2(Context context, int dimenAttr) {
        TypedValue temp = resolveAttribute2(context, dimenAttr);
        if (temp == null) {
            return 0;
        }
        // Only dimension values count; any other type gives 0, as does an unresolved attribute.
        if (temp.type == TypedValue.TYPE_DIMENSION) {
            if (temp.resourceId > 0) {
                return context.getResources().
                        getDimensionPixelSize(temp.resourceId);
            } else {
                // Converts the packed value using its unit, e.g. 16dp at density 2.0 gives 32
                // pixels.
                return TypedValue.complexToDimensionPixelSize(temp.data, context.
                        getResources().getDisplayMetrics());
            }
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable2(Context context, int resAttr) {
        TypedValue th = obtainTypedValue(context);
        Resources.Theme theme = context.getTheme();
        if (theme.resolveAttribute(resAttr, th, true)) {
            if (th.resourceId > 0) {
                return context.getResources().getDrawable(th.resourceId, theme);
            }
            if (th.type >= 28 && th.type <= 31) {
                int color = th.data;
                return new ColorDrawable(color);
            }
        }
        return null;
    }

    public static int getInteger2(Context context, int resAttr,
                                  int backupValue) {
        TypedValue th = obtainTypedValue(context);
        if (context.getTheme().resolveAttribute(resAttr, th, true)) {
            if (th.resourceId > 0) {
                return context.getResources().getInteger(th.resourceId);
            } else if (th.type >= 16 && th.type <= 31) {
                return th.data;
            }
        }
        return backupValue;
    }

    public static float getFloat(Context context, int resAttr,
                                 float backupValue) {
        TypedValue th = obtainTypedValue(context);
        if (context.getTheme().resolveAttribute(resAttr, th, true)) {
            if (th.type == TypedValue.TYPE_FLOAT) {
                if (th.resourceId > 0) {
                    // Resource-backed floats are read only from Android Q on; older versions fall
                    // through to backupValue, while inline floats store IEEE bits, e.g. data
                    // 0x3F800000 gives 1.0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        return ResourcesUtils.getResourceFloat(context.getResources(), th.resourceId);
                } else
                    return Float.intBitsToFloat(th.data);
            }

        }
        return backupValue;
    }

    public static boolean resolveBoolean(Context context, int resAttr,
                                         boolean backupValue) {
        TypedValue th = obtainTypedValue(context);
        if (context.getTheme().resolveAttribute(resAttr, th, true)) {
            // Only boolean-typed values count; any other type returns backupValue.
            if (th.type == TypedValue.TYPE_INT_BOOLEAN) {
                if (th.resourceId > 0) {
                    return context.getResources().getBoolean(th.resourceId);
                }
                return th.data != 0;
            }
        }
        return backupValue;
    }

    public static TypedValue resolveAttribute2(Context context, int resAttr) {
        // A fresh instance, so the result survives later lookups; null means the attribute did not
        // resolve.
        TypedValue temp = new TypedValue();
        if (context.getTheme().resolveAttribute(resAttr, temp, true)) {
            return temp;
        }
        return null;
    }
}
