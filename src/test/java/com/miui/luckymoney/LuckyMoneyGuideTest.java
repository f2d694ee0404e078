/*
 * Resolves the guide action through the package manager to prove GuideActivity is registered for
 * it, then opens that activity with the same intent. The test checks the guide's title and button
 * text, clicks open, and verifies three things in the process-wide CommonConfig: the lucky money
 * alert setting is on, the first-start flag is cleared, and the settings screen was started. Both
 * values are put back after the test, because the config instance outlives the application.
 */
package com.miui.luckymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miui.luckymoney.config.CommonConfig;
import com.miui.luckymoney.ui.activity.GuideActivity;
import com.miui.luckymoney.ui.activity.LuckySettingActivity;
import com.miui.securitycenter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lucky money guide (opened by another app's guide action): accepting turns the alerts on. */
@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyGuideTest {

    /** The settings object is process-wide and outlives each test's application: reset it. */
    @After
    public void resetConfig() {
        CommonConfig config = CommonConfig.getInstance(RuntimeEnvironment.getApplication());
        // Restores the two values the test expects at its start: alerts off and first start true.
        config.setXiaomiLuckyMoneyEnable(false);
        config.setFirstStartUp(true);
    }

    @Test
    public void openingFromTheGuideTurnsAlertsOnAndShowsTheSettings() {
        Intent intent = new Intent("miui.intent.action.LUCKY_MONEY_GUIDE").addCategory(Intent.CATEGORY_DEFAULT);
        // Resolution goes through the manifest's intent filters, so a missing or changed filter
        // fails here even though the class itself exists.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(GuideActivity.class.getName(), info.activityInfo.name);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        // The config is read once before the click and again after it, showing that the click is
        // what changed it.
        CommonConfig config = CommonConfig.getInstance(guide);
        assertFalse(config.getXiaomiLuckyMoneyEnable());
        ViewGroup content = guide.findViewById(android.R.id.content);
        // The title is the first child of the content view's first child. A layout change that
        // moves it breaks this lookup.
        assertEquals(guide.getString(R.string.lucky_money_guide_title), ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        Button open = guide.findViewById(R.id.btn_open);
        assertEquals(guide.getString(R.string.lucky_money_guide_open), open.getText().toString());

        open.performClick();
        // Work posted by the click runs before the config and the started intent are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(config.getXiaomiLuckyMoneyEnable());
        assertFalse(config.isFirstStartUp());
        Intent started = shadowOf(guide).getNextStartedActivity();
        assertEquals(LuckySettingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
