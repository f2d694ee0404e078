/*
 * Robolectric tests for the scan screen and the home header that opens it. With the install
 * monitor off, a scan finds two items in danger and scores 90. Fixing or ignoring one item raises
 * the score to 95, and fixing all items gives 100. openScan builds OptimizeAndResultActivity and
 * waits until the status shows a count. row locates a result row by its title through findText's
 * depth-first search. waitFor polls a condition while running the main looper.
 */
package com.miui.securityscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.securitycenter.R;

import app.device.ScanWhiteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The scan and score screen, opened from the home's header: it scans the system items,
 * scores what is in danger and lets the user fix or ignore each item, or fix all at once; the
 * home's header then shows the new score.
 * With the install monitor off, the install monitor and the virus database (no engine app
 * installed) are in danger: 100 - 2 * 5 = 90.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    @Test
    public void homeOpensScanThatScoresAndFixesAnItem() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A value of 0 switches the install monitor off, which puts it among the items in danger.
        Settings.Secure.putInt(resolver, "virus_scan_install", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        idle();
        // A tap on the header's scan button, which lies behind the card list's first card.
        View button = home.findViewById(R.id.action_button);
        int[] at = new int[2];
        // getLocationInWindow gives the button's window coordinates, and half the button's size is
        // added to hit its centre.
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        // The tap goes through the decor view rather than performClick, so the card list on top
        // must let it pass down to the button.
        View window = home.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP share the same down time, with UP 50 ms later, which makes one short tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(OptimizeAndResultActivity.class.getName(), started.getComponent().getClassName());

        OptimizeAndResultActivity scan = openScan(started);
        assertEquals("90", text(scan, R.id.result_score));
        // scan_result_found formatted with 2 is the text for the two items in danger.
        assertEquals(scan.getString(R.string.scan_result_found, 2), text(scan, R.id.result_status));
        View row = row(scan, scan.getString(R.string.system_install_monitor_danger));
        row.findViewById(R.id.result_item_optimize).performClick();
        idle();

        // Fixing the install monitor writes 1 back to the setting.
        assertEquals(1, Settings.Secure.getInt(resolver, "virus_scan_install"));
        // One item is left, so the score is 100 - 5 = 95.
        assertEquals("95", text(scan, R.id.result_score));
        assertNull(findText(scan.findViewById(R.id.result_card_list), scan.getString(R.string.system_install_monitor_danger)));

        // Back on the home, the header shows the new score.
        controller.pause().resume();
        // Pausing and resuming the home makes its header read the new score.
        assertEquals("95", text(home, R.id.score_text));
    }

    @Test
    public void ignoredItemGoesOnWhiteListAndLaterScansLeaveItOut() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "virus_scan_install", 0);
        OptimizeAndResultActivity scan = openScan(new Intent(RuntimeEnvironment.getApplication(), OptimizeAndResultActivity.class));
        // Ignoring instead of fixing leaves the setting at 0 but still raises the score to 95.
        row(scan, scan.getString(R.string.system_install_monitor_danger)).findViewById(R.id.result_item_ignore).performClick();
        idle();
        assertEquals("95", text(scan, R.id.result_score));
        // The ignored item is kept in the white list under the key install_monitor.
        assertTrue(ScanWhiteList.getWhiteList().contains("install_monitor"));

        // A new scan reads the white list, so only the virus database item is found and the score
        // is again 95.
        OptimizeAndResultActivity again = openScan(new Intent(RuntimeEnvironment.getApplication(), OptimizeAndResultActivity.class));
        assertEquals("95", text(again, R.id.result_score));
        assertNull(findText(again.findViewById(R.id.result_card_list), again.getString(R.string.system_install_monitor_danger)));
        assertNotNull(findText(again.findViewById(R.id.result_card_list), again.getString(R.string.system_virus_db_danger)));
    }

    @Test
    public void optimizeAllFixesEveryFoundItem() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(resolver, "virus_scan_install", 0);
        OptimizeAndResultActivity scan = openScan(new Intent(RuntimeEnvironment.getApplication(), OptimizeAndResultActivity.class));
        View all = scan.findViewById(R.id.result_optimize_all);
        // The button is enabled while there are items to fix.
        assertTrue(all.isEnabled());
        all.performClick();
        idle();
        // Both items are fixed, so 100 - 0 * 5 = 100 and the status reports 0 found.
        assertEquals("100", text(scan, R.id.result_score));
        assertEquals(scan.getString(R.string.scan_result_found, 0), text(scan, R.id.result_status));
        assertEquals(1, Settings.Secure.getInt(resolver, "virus_scan_install"));
        // With nothing left to fix, the button is disabled.
        assertFalse(all.isEnabled());
    }

    /** The header's result icon stays shown when the result replaces the video mid-animation. */
    @Test
    public void headerKeepsResultIconWhenResultInterruptsVideo() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result view is inflated first. The result animation then starts at once, without
        // idling, while the video animation is still running.
        home.getContentFrame().inflateResultView();
        home.getContentFrame().animateShowVideo();
        home.getContentFrame().animateShowResult();
        assertEquals(View.VISIBLE, home.findViewById(R.id.result_icon_view).getVisibility());
    }

    private static OptimizeAndResultActivity openScan(Intent intent) throws Exception {
        OptimizeAndResultActivity scan = Robolectric.buildActivity(OptimizeAndResultActivity.class, intent).setup().get();
        // Formatting with 0 and then removing every "0" leaves the text around the count; the wait
        // ends once the status starts with that text.
        String prefix = scan.getString(R.string.scan_result_found, 0).replace("0", "");
        waitFor(() -> text(scan, R.id.result_status).startsWith(prefix));
        return scan;
    }

    private static View row(OptimizeAndResultActivity scan, String title) {
        View titleView = findText(scan.findViewById(R.id.result_card_list), title);
        assertNotNull("no row " + title, titleView);
        // The title's parent is taken as the row, which holds the fix and ignore buttons.
        return (View) titleView.getParent();
    }

    private static String text(android.app.Activity activity, int id) {
        // String.valueOf turns any CharSequence, including spanned text, into a plain String.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    public static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first in order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no TextView below the given view has the text.
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is polled up to 500 times at 10 ms, idling the main looper each time,
        // about five seconds in all. The assertion then fails if it never became true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
