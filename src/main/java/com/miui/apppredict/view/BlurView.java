/*
 * Provides a BlurBackdropView whose blur style and outline are fixed. One BlurStyle is built once
 * per class load and is returned for both day and night modes. getBlurOutline supplies a path with
 * rounded top corners. The tint is added only when blur is actually available.
 */
package com.miui.apppredict.view;

import app.graphics.BlendModes;
import app.graphics.OutlineUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.miui.blur.sdk.backdrop.BlurManager;
import com.miui.blur.sdk.backdrop.BlurBackdropView;
import com.miui.blur.sdk.backdrop.BlurStyle;

public class BlurView extends BlurBackdropView {
    private static final BlurStyle blurStyle;
    /**
     * Evaluated once during class initialization. Both the BlurManager check and API 29 (Q) or
     * higher are required, and the result decides which style the static block builds.
     */
    private static final boolean blurSupported = BlurManager.isBlurSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    static {
        if (blurSupported) {
            // Black at alpha 125, plus the blend mode from BlendModes.getDarkenBlendMode(); the
            // fallback builder below gets neither.
            blurStyle = new BlurStyle.Builder().a(Color.argb(125, 0, 0, 0), BlendModes.getDarkenBlendMode()).b();
        } else {
            blurStyle = new BlurStyle.Builder().b();
        }
    }

    public BlurView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void getBlurOutline(Outline outline) {
        // Below API 30 (R) the outline is left untouched. Otherwise the arcs use 132-px square
        // bounds, so each top corner curves with a 66-px radius, and the sides run straight down
        // to the full width and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Path path = new Path();
            path.moveTo(0, 66);
            int width = getWidth();
            int height = getHeight();
            path.lineTo(width - 66, 0);
            path.arcTo(new RectF(0, 0, 132, 132), -90, -90);
            path.arcTo(new RectF(width - 132, 0, width, 132), -90, 90);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.close();
            OutlineUtils.setOutlinePath(outline, path);
        }
    }

    @Override
    public BlurStyle getBlurStyleDayMode() {
        return blurStyle;
    }

    @Override
    public BlurStyle getBlurStyleNightMode() {
        return blurStyle;
    }
}
