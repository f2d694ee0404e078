/*
 * Builds the cleaner shortcut's icon from the amount of space that can be freed, and pushes it to
 * the launcher. A size picks the icon resource and a text label, the label is painted centered
 * over the icon into a new bitmap, and the result is sent by one of two update paths depending on
 * whether the shortcut is pinned. Sizes are compared against decimal thresholds and divided by
 * 1000 per unit step, so 1,000,000,000 reads as 1 of the larger unit.
 */
package com.miui.securityscan.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.util.Util;
import com.miui.soltezo.utils.FeatureUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import app.cleaner.CleanerUtils;

public abstract class ShortcutHelper {

    /**
     * Status is 1 once the size reaches 100,000,000 and 0 below it. For example, 250,000,000 gives
     * 1 and 99,999,999 gives 0.
     */
    private static Bundle buildShortcutBundle(long canReleaseSpace) {
        int shortcutStatus = 0;

        if (canReleaseSpace >= 100000000) {
            shortcutStatus = 1;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("shortcut_status", shortcutStatus);
        return bundle;
    }

    private static void drawLabel(Context context, Canvas canvas, Drawable drawable, String label) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(context.getResources().getColor(R.color.shortcut_label_text_color));
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.shortcut_label_text_size));
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Moves the baseline so that the text's full top-to-bottom box is centered on the icon.
        // For example, with top -30 and bottom 8 the half-height is 19, so the baseline is centerY
        // + 11 and the text spans from centerY - 19 to centerY + 19.
        float calculatedBaseline = fontMetrics.bottom;
        float calculatedTextHeight = (fontMetrics.bottom - fontMetrics.top) / 2;
        float centerY = drawable.getBounds().centerY();
        float textBaseline = centerY + (calculatedTextHeight - calculatedBaseline);
        float textStart = drawable.getBounds().centerX();
        canvas.drawText(label, textStart, textBaseline, paint);
    }

    public static Bitmap createIconBitmapWithText(Context context, int resId, String label) {
        Drawable cleanerDrawable = context.getResources().getDrawable(resId);
        return createBadgedBitmap(context, cleanerDrawable, label);
    }

    /**
     * The bitmap takes the drawable's intrinsic size, so the icon must report a positive width and
     * height or Bitmap.createBitmap throws. Any translucency needs ARGB_8888, while a fully opaque
     * icon can use the smaller RGB_565.
     */
    public static Bitmap createBadgedBitmap(Context context, Drawable icon, String label) {
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();

        Config config = icon.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                : Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        icon.draw(canvas);
        // Both null and empty labels skip the text, leaving just the icon; getSizeLabel returns an
        // empty label for small sizes.
        if (!TextUtils.isEmpty(label)) {
            drawLabel(context, canvas, icon, label);
        }
        return bitmap;
    }

    /**
     * When the feature is off, the icon comes from CleanerUtils whatever the size. Otherwise the
     * thresholds run from largest down, so 600,000,000 returns the middle icon and anything under
     * 100,000,000 returns the plain shortcut icon.
     */
    public static int getIconResForSize(long canReleaseSpace) {
        if (!FeatureUtils.isEnabled(Application.getInstance())) {
            return CleanerUtils.getNotificationIconRes();
        }
        if (canReleaseSpace >= 1000000000) {
            return R.drawable.shortcut_cleanup_large_icon;
        } else if (canReleaseSpace >= 500000000) {
            return R.drawable.shortcut_cleanup_middle_icon;
        } else if (canReleaseSpace >= 100000000) {
            return R.drawable.shortcut_cleanup_small_icon;
        } else {
            return R.drawable.shortcut_277_icon;
        }
    }

    public static String getSizeLabel(Context context, long canReleaseSpace) {
        if (!FeatureUtils.isEnabled(Application.getInstance())) {
            return "";
        }
        // The first test is strict, so exactly 9,900,000,000 falls through to the next branch and
        // is formatted as 9.9.
        if (canReleaseSpace > 9900000000L) {
            return context.getString(R.string.shortcut_size_text_greater_than_10);
        } else if (canReleaseSpace >= 1000000000L) {
            // The value is passed as a float for the resource string to format; for example,
            // 2,345,000,000 becomes 2.345.
            return context.getString(R.string.shortcut_size_text,
                    canReleaseSpace / 1000000000f);

        } else if (canReleaseSpace >= 100000000L) {
            // The value is rounded to the nearest whole unit; for example, 123,456,789 becomes
            // 123.456789 and then 123. Sizes under 100,000,000 get no label.
            int num = Math.round((float) (canReleaseSpace / 1000f / 1000f));
            return context.getString(R.string.shortcut_size_text_m, num);
        }
        return "";
    }

    public static void notifyInitCleaner(Context context) {
        try {
            Intent intent = new Intent("com.miui.cleaner.INIT_CLEANER");
            intent.setPackage("com.miui.cleaner");
            // From API 26 the service is started as a foreground service, since background service
            // starts are restricted there. Any failure, such as the package being absent, is
            // logged and not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Util.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Log.e("CleanerShortcutHelper", "notifyInitCleaner: ", e);
        }
    }

    /**
     * Does nothing unless the CLEANMASTER shortcut exists. A pinned shortcut is updated through
     * SecurityShortcutCompat with the status bundle, and any other shortcut through
     * ShortcutManager with the icon alone.
     */
    public static void updateCleanerShortcut(Context context, long scannerSize) {
        if (ShortcutManager.hasShortcut(context, ShortcutManager.ShortcutType.CLEANMASTER)) {
            String tip = ShortcutHelper.getSizeLabel(context, scannerSize);
            Bitmap icon = ShortcutHelper.createIconBitmapWithText(context, ShortcutHelper.getIconResForSize(scannerSize), tip);
            if (SecurityShortcutCompat.isPinned(context, ShortcutManager.ShortcutType.CLEANMASTER)) {
                Bundle extFields = ShortcutHelper.buildShortcutBundle(scannerSize);
                SecurityShortcutCompat.updateShortcutIcon(context, ShortcutManager.ShortcutType.CLEANMASTER, icon, extFields);
            } else {
                ShortcutManager.updateShortcutIcon(context, ShortcutManager.ShortcutType.CLEANMASTER, icon);
            }
        }
    }

}
