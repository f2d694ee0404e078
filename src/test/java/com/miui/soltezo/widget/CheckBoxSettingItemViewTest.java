package com.miui.soltezo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A settings row with a switch: its title, icon and switch state, toggled by a tap on the row. */
@RunWith(RobolectricTestRunner.class)
public class CheckBoxSettingItemViewTest {

    private static void tap(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A row given an icon but a layout of its own without an icon view is still built. */
    @Test
    public void aRowWithAnIconAndALayoutWithoutIconViewIsBuilt() {
        Application app = RuntimeEnvironment.getApplication();
        CheckBoxSettingItemView item = new CheckBoxSettingItemView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gbItemLayout, "@layout/app_classification")
                .addAttribute(R.attr.icon, "@drawable/shortcut_277_icon")
                .build());

        assertNotNull(item.findViewById(R.id.root_view));
    }

    /** A state set with its event but without animation is still told to the row's listener. */
    @Test
    public void aStateSetWithItsEventReachesTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        CheckBoxSettingItemView item = new CheckBoxSettingItemView(app, Robolectric.buildAttributeSet().build());
        SwitchButton button = new SwitchButton(app);
        button.setOnCheckedChangeListener(item);
        ReflectionHelpers.setField(item, "switchButton", button);
        List<Boolean> events = new ArrayList<>();
        item.setOnCheckedChangeListener((view, checked) -> events.add(checked));

        item.setCheckedState(true, true, false);

        assertEquals(Collections.singletonList(true), events);
    }

    /** With a click interval, a second tap at the same spot right after the first does not click the row again. */
    @Test
    public void aSecondQuickTapWithinTheClickIntervalDoesNotClick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CheckBoxSettingItemView item = new CheckBoxSettingItemView(app, Robolectric.buildAttributeSet().build());
        int[] clicks = {0};
        item.setOnClickListener(v -> clicks[0]++);
        View root = item.findViewById(R.id.root_view);
        item.setClickInterval(1000);
        Thread.sleep(1100);

        tap(root, 30, 30);
        tap(root, 30, 30);

        assertEquals(1, clicks[0]);
    }
}
