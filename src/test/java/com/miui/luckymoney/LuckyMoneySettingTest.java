/*
 * Opens the lucky money settings screen the way its home card does. The test parses the card's
 * action as an intent URI, checks that the intent resolves to LuckySettingActivity, and finds the
 * screen's switch by walking the view tree. It then clicks the switch, checks the stored setting,
 * and opens a second instance to see the stored value shown again. The setting is reset after the
 * test because the config instance outlives the application.
 */
package com.miui.luckymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Switch;

import com.miui.common.card.GridFunctionData;
import com.miui.luckymoney.ui.activity.LuckySettingActivity;

import com.miui.luckymoney.config.CommonConfig;

import home.cards.FunctionDataProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lucky money settings: the switch stores the setting, and the screen shows it again. */
@RunWith(RobolectricTestRunner.class)
public class LuckyMoneySettingTest {

    /** The settings object is process-wide and outlives each test's application: reset it. */
    @After
    public void resetConfig() {
        CommonConfig config = CommonConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setXiaomiLuckyMoneyEnable(false);
        config.setFirstStartUp(true);
    }

    private static Switch open() throws Exception {
        // The card at index 3 is the one whose action opens the settings screen. A change in the
        // card order breaks this lookup.
        GridFunctionData card = FunctionDataProvider.getColorfulGridFunctions().get(3);
        // Flag 0 parses the action string as an intent URI.
        Intent intent = Intent.parseUri(card.getAction(), 0);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(LuckySettingActivity.class.getName(), info.activityInfo.name);
        LuckySettingActivity activity = Robolectric.buildActivity(LuckySettingActivity.class, intent).setup().get();
        // No view id is used. The first Switch in the window's view tree is taken.
        return find(activity.getWindow().getDecorView());
    }

    private static Switch find(android.view.View view) {
        // The search is depth first in child order and returns the first Switch it meets, or null
        // if there is none.
        if (view instanceof Switch) {
            return (Switch) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Switch found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void switchTurnsLuckyMoneyAlertsOnAndIsShownOnNextStart() throws Exception {
        Switch enable = open();
        assertFalse(enable.isChecked());
        // The setting is checked right after the click with no looper idle, so the switch must
        // store it synchronously.
        enable.performClick();
        assertTrue(CommonConfig.getInstance(RuntimeEnvironment.getApplication()).getXiaomiLuckyMoneyEnable());
        // A fresh activity instance reads the stored value, which shows the setting survives a new
        // start.
        assertTrue(open().isChecked());
    }
}
