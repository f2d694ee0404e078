/*
 * Checks that a position given to the call ball before it is shown carries into its window layout
 * parameters: moveTo(100, 50) and then show() leave x at 100 and y at 50.
 */
package com.miui.soltezo;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;

import com.miui.soltezo.view.IncomingCallFloatBall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call ball shown over a game: where it appears. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallFloatBallTest {

    @Test
    public void aBallPlacedBeforeItIsShownAppearsThere() {
        IncomingCallFloatBall ball = IncomingCallFloatBall.create(RuntimeEnvironment.getApplication());
        ball.moveTo(100, 50);
        ball.show();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(100, params.x);
        assertEquals(50, params.y);
    }
}
