/*
 * Checks that GameBoxRangeTextView sizes itself from its prefix and range. Once it has been laid
 * out as content with a short prefix and a one-digit range, setting a longer prefix and a
 * three-digit range must give a wider view after the looper lays it out again. Native graphics
 * mode gives real text measurement, so the widths differ.
 */
package com.miui.gamecenter.casual_game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rank card's range text: the view is sized to its prefix and range. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameBoxRangeTextViewTest {
    @Test
    public void aLongerRangeOnAShownViewWidensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameBoxRangeTextView view = new GameBoxRangeTextView(activity);
        view.setRangeText("Lv", 1, Color.BLACK, 30f, 40f);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        int width = view.getWidth();
        view.setRangeText("Level ", 100, Color.BLACK, 30f, 40f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getWidth() > width);
    }
}
