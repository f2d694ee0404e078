/*
 * Checks that PerformancePanelView's third value text follows PerformanceModeManager only while
 * the panel is attached. A mode change made while the panel is detached leaves the text colour as
 * it was, and adding the panel again brings the colour up to date. The panel is added to and
 * removed from a FrameLayout content root to drive attach and detach.
 */
package com.miui.gamebooster.windowmanager.newbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import performance.PerformanceModeManager;

/** The game panel's balanced and performance mode switch. */
@RunWith(RobolectricTestRunner.class)
public class PerformancePanelViewTest {

    @Test
    public void aClosedPanelStopsFollowingTheModeAndCatchesUpWhenShownAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        PerformancePanelView panel = new PerformancePanelView(activity, null);
        TextView third = panel.findViewById(R.id.third_value_text);
        // The colour read before any attach is the baseline both checks compare against.
        int balanced = third.getCurrentTextColor();
        root.addView(panel);
        root.removeView(panel);
        PerformanceModeManager.getInstance().setPerformanceMode(true);
        assertEquals(balanced, third.getCurrentTextColor());
        root.addView(panel);
        assertNotEquals(balanced, third.getCurrentTextColor());
    }
}
