/*
 * Checks that a view laid out and drawn once at 10×10 becomes dirty again when its colour is set
 * afterwards. A dirty view has a redraw pending, so the colour change is expected to be painted on
 * the next frame at the same size.
 */
package com.miui.securityscan.ui.main;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A plain view that fills its bounds with one colour.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimIconViewTest {

    @Test
    public void newColorAsksForARedrawAtTheSameSize() {
        AnimIconView icon = new AnimIconView(RuntimeEnvironment.getApplication(), null);
        // Laying out at 10×10 and drawing onto a bitmap of the same size gives the view one
        // finished draw, so the later dirty flag can only come from the colour change.
        icon.layout(0, 0, 10, 10);
        icon.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        icon.setColor(Color.RED);
        assertTrue(icon.isDirty());
    }
}
