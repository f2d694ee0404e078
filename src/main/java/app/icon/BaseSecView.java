/*
 * Base class for the section views. It holds the target ViewGroup, the dark-mode flag and the
 * bookkeeping for a temporary software layer, and offers colour helpers that subclasses use to
 * validate and adapt colours read from a config Bundle. Subclasses assign view in their
 * constructors. restoreDarkMode must run before adjustForDarkMode will return inverted colours.
 */
package app.icon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.resid.ResourceIdsB;
import logging.Logger;

public abstract class BaseSecView {
    public static final String TAG = "AbsSecView";

    public ViewGroup view;

    /**
     * The view's layer type from before a subclass forced a software layer; it is meaningful only
     * while layerTypeChanged is true.
     */
    public int layerType = View.LAYER_TYPE_NONE;

    public boolean layerTypeChanged = false;

    public boolean darkMode = false;

    /**
     * The flag is cleared after restoring, so later calls do nothing until a subclass switches the
     * layer again.
     */
    public void resetLayerType() {
        try {
            if (!layerTypeChanged || view == null) {
                return;
            }
            view.setLayerType(layerType, null);
            Logger.debug(TAG, "reset LayerType");
            layerTypeChanged = false;

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Returns true when switching is needed: the view is hardware accelerated and not already on a
     * software layer.
     */
    public boolean needsSoftwareLayer(View v) {
        return v.isHardwareAccelerated() && v.getLayerType() != View.LAYER_TYPE_SOFTWARE;
    }

    /**
     * Luminance is taken from the 0-255 channels with weights 0.2126/0.7152/0.0722, and the ratio
     * is (lighter + 0.05) / (darker + 0.05), ranging from 1 to 21; alpha is ignored. Black on
     * 0x808080: grey is 128/255 ≈ 0.502, giving 0.552/0.05 ≈ 11.0, which passes. 0x303030 on
     * 0x404040: 0.301/0.238 ≈ 1.26, which fails.
     */
    public static boolean isContrastEnough(int foreground, int background) {


        Logger.debug(TAG, "front color:" +
            Integer.toHexString(foreground) + ", bg color:" +
                Integer.toHexString(background));

        int r = Color.red(foreground);
        int g = Color.green(foreground);
        int b = Color.blue(foreground);
        double foregroundLuminance = (0.2126 * r + 0.7152 * g + 0.0722 * b) / 255.0;

        r = Color.red(background);
        g = Color.green(background);
        b = Color.blue(background);
        double backgroundLuminance = (0.2126 * r + 0.7152 * g + 0.0722 * b) / 255.0;

        double contrast;
        if (foregroundLuminance < backgroundLuminance) {
            contrast = (backgroundLuminance + 0.05) / (foregroundLuminance + 0.05);
        } else {
            contrast = (foregroundLuminance + 0.05) / (backgroundLuminance + 0.05);
        }

        Logger.debug(TAG, "contrast is " + contrast);

        if (contrast < 1.5) {
            return false;
        }
        return true;
    }

    /**
     * 255 / 10 is 25 in integer division, so alpha 0–25 is replaced by 0xFF and the RGB is kept.
     * For example, 0x10FF0000 becomes 0xFFFF0000; alpha 26 and above is returned unchanged.
     */
    public int makeOpaque(int color) {
        int alpha = Color.alpha(color);
        Logger.debug(TAG, "alpha=" + alpha);
        if (alpha <= (255 / 10)) {
            Logger.debug(TAG, "reset color=" + Integer.toHexString(color));
            int rgb = 0xFFFFFF & color;
            color = 0xFF000000 | rgb;
        }
        return color;
    }

    /**
     * Rounds half up: 11dp at density 2.75 gives (int)(30.25 + 0.5) = 30. A null context returns
     * dp truncated, as if the density were 1.
     */
    public int dpToPx(Context context, float dp) {

        if (context == null) {
            return (int)dp;
        }

        return (int) (dp * context.getResources().getDisplayMetrics().density
                + 0.5f);
    }

    /**
     * Returns 0 when view is null, when the background is not a GradientDrawable, below API 24, or
     * when no colour state list is set. isContrastEnough then reads 0 as black.
     */
    public int getBackgroundColor() {
        int backgroundColor = 0;

        if (view == null)
            return backgroundColor;

        Drawable backgroundDrawable = view.getBackground();
        if (!(backgroundDrawable instanceof GradientDrawable)){
            return backgroundColor;
        }

        GradientDrawable shapeDrawable = (GradientDrawable) backgroundDrawable;

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            ColorStateList colorStateList = DrawableColors.getColorStateList(shapeDrawable);
            if (colorStateList != null) {
                backgroundColor = colorStateList.getDefaultColor();
                Logger.debug(TAG, "bg color:" + Integer.toHexString(backgroundColor));
            }
        }

        return backgroundColor;
    }

    /**
     * Example with dark mode on: 0xFF202020 becomes 0xFFDFDFDF.
     */
    public int adjustForDarkMode(int color) {
        if (darkMode) {
            // 获取 A, R, G, B 各个分量
            int alpha = Color.alpha(color);
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);

            // 对 R, G, B 进行反转 (255 - 当前值)
            red = 255 - red;
            green = 255 - green;
            blue = 255 - blue;

            // 使用反转后的分量生成新颜色 (保持透明度不变)
            return Color.argb(alpha, red, green, blue);
        }
        return color;
    }

    /**
     * The icon colour comes from the view's tag, parsed as a signed decimal string; for example,
     * "-16777216" is opaque black. A tag that is not a String, or that cannot be parsed, leaves
     * Color.BLACK, because parse errors are caught.
     */
    public int getIconColor() {
        int iconColor = Color.BLACK;

        if (view == null) {
            return iconColor;
        }

        try {

            Object tag = view.getTag();
            if (tag instanceof String) {
                iconColor = Integer.parseInt((String) tag);
                Logger.debug(TAG, "has tag icon color:" + Integer.toHexString(Color.BLACK));
            }
            Logger.debug(TAG, "icon color:" + Integer.toHexString(iconColor));

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

        return iconColor;
    }

    /**
     * Returns 0 when the text view is absent or not VISIBLE, so contrast checks then compare
     * against black.
     */
    public int getTextColor() {
        int textColor = 0;

        TextView textView = null;

        if (view == null) {
            return textColor;
        }

        textView = (TextView) view.findViewById(ResourceIdsB.fourthId);
        if (textView != null && textView.getVisibility() == View.VISIBLE) {
            textColor = textView.getCurrentTextColor();
            Logger.debug(TAG, "text color:" + Integer.toHexString(textColor));
        }

        return textColor;
    }

    /**
     * A missing "dark_mode" key reads as false. An empty key or a missing sub-bundle keeps the
     * previous flag.
     */
    public void restoreDarkMode(Bundle bundle, String key) {
        if (bundle == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        Bundle bun = bundle.getBundle(key);
        if (bun != null) {
            darkMode = bun.getBoolean("dark_mode");
        }
    }
}
