package app.animation2;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

/** Press feedback for list items and toolbox icons: the view shrinks a little while pressed. */
public final class PressFeedbackHelper {
    public static void attach(View view) {
        applyTouchEffect(view);
    }

    public static void applyEffect(View view) {
        applyTouchEffect(view);
    }

    public static void applyTouchEffect(View view) {
        if (view == null) {
            return;
        }
        ITouchStyle touch = Folme.useAt(view).touch();
        touch.setScale(0.95f, ITouchStyle.TouchType.DOWN);
        touch.handleTouchOf(view);
    }
}
