/*
 * Attaches Folme press feedback and a show animation to views. Null views are ignored, and any
 * Throwable is swallowed, so a failure leaves the view without the effect.
 */
package app.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

/**
 * TouchFeedback is used to apply touch feedback to view,
 * it has miuix animation effect
 */
public abstract class TouchFeedback {

    public static void applyTouchFeedback(View view) {
        if (view == null) {
            return;
        }

        try {
            Context context = Application.getInstance();
            int touchColor = context.getResources().getColor(R.color.material_color_blue_500);
            ITouchStyle touch = Folme.useAt(view).touch();
            // The tint takes the ARGB channels scaled from 0..255 to 0..1, so 255 becomes 1.0.
            touch.setTint(Color.alpha(touchColor) * 1f / 255, Color.red(touchColor) * 1f / 255, Color.green(touchColor) * 1f / 255, Color.blue(touchColor) * 1f / 255);
            // A scale of 1 on DOWN keeps the view its normal size while pressed, so only the tint
            // changes.
            touch.setScale(1f, ITouchStyle.TouchType.DOWN);
            touch.handleTouchOf(view);
        } catch (Throwable th) {
        }
    }

    public static void showWithAnimation(View view) {
        if (view == null)
            return;
        try {
            Folme.useAt(view).visible().setShow();
        } catch (Throwable tr) {

        }
    }
}
