/*
 * Attaches Folme touch and hover animations and a theme press foreground to views.
 * setupPressEffect sets the foreground and, for views that are not clickable, installs
 * HoverListener, whose callbacks come back through handleHover to updateHovered to toggle the
 * view's hovered state. applyThemedStyle picks touch and hover background colors from the theme's
 * isLightTheme flag. hoverEnabled is a volatile flag read by isHoverEnabled.
 */
package ui.hover;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.animation.ITouchStyle;
import miuix.appcompat.R;

public abstract class HoverEffects {


    public static boolean isHoverEnabled() {
        return hoverEnabled;
    }

    public static void applyHoverEffect(View view) {
        HoverEffects.applyTouchAndHover(view, IHoverStyle.HoverEffect.NORMAL);
    } public static void applyTouchAndHover(View view, IHoverStyle.HoverEffect effect) {
        // A press scale of 1.0 leaves the view unscaled while touched.
        ITouchStyle touch = Folme.useAt(view).touch();
        ITouchStyle iTouchStyle = touch.setScale(1.0f);
        iTouchStyle.handleTouchOf(view);
        IHoverStyle hover = Folme.useAt(view).hover();
        IHoverStyle effect2 = hover.setEffect(effect);
        effect2.handleHoverOf(view);
    }

    public static void setupPressEffect(View view) {
        if (view == null)
            return;

        // Null when the attribute does not resolve, which clears any existing foreground.
        Drawable pressFg = ThemeAttributes.getDrawable2(view.getContext(), R.attr.itemPressEffectForeground);
        view.setForeground(pressFg);
        // Only views that are not clickable get the hover listener.
        if (!view.isClickable()) {
            view.setOnHoverListener(new HoverListener());
        }
    }
    private static boolean updateHovered(View view, MotionEvent motionEvent) {

        // 9 = hover enter, 10 = hover exit
        if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            view.setHovered(true);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            view.setHovered(false);
        }
        // Returns false so the event is not consumed and the view's own hover handling still runs.
        return false;
    }
    private static volatile boolean hoverEnabled=false;

    public static void applyThemedStyle(View view) {
        ITouchStyle touch = Folme.useAt(view).touch().setTint(0).setScale(1.0f);
        IHoverStyle hover = Folme.useAt(view).hover().setTint(0).setEffect(IHoverStyle.HoverEffect.NORMAL);
        // Falls back to the light-theme colors when isLightTheme is not resolved as a boolean.
        if(ThemeAttributes.resolveBoolean(view.getContext(), R.attr.isLightTheme, true)) {
            touch.setBackgroundColor(335544320);
            hover.setBackgroundColor(335544320);
        } else {
            touch.setBackgroundColor(620756991);
            hover.setBackgroundColor(620756991);
        }
        touch.handleTouchOf(view);
        hover.handleHoverOf(view);
    }

    public static boolean handleHover(View view, MotionEvent motionEvent) {
        return HoverEffects.updateHovered(view, motionEvent);
    }
}
