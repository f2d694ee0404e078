/*
 * Drives FboResultActivity against the static FboManager fields and FboSettings values to check
 * the minutes countdown. A run already in progress counts down as the main looper clock advances.
 * A run started from the action button first shows the init text, then adopts the seconds the
 * device reports after the colon in remainingTime, stored as minutes. Setup enables the manager
 * and sets a rules value of this class's own; teardown resets the static state that tests share.
 */
package com.miui.optimizecenter.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.miui.securitycenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.fbo.FboSettings;
import miui.fbo.FboManager;

/** The FBO result screen opened while a run is going: it counts the run's minutes down. */
@RunWith(RobolectricTestRunner.class)
public class FboCountdownTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // FboManager's fields are static, so they persist from test to test in one run until
        // tearDown clears them.
        FboManager.present = true;
        // The rules value is unique to this class, so a support check cached per rules value is
        // made again for these tests.
        Settings.Secure.putString(app.getContentResolver(), "FBO_RULES", "fbo-countdown-test");
    }

    @After
    public void tearDown() {
        // ends the view model's polling of the running task
        FboSettings.setFboStatus(0);
        FboManager.present = false;
        // Cleared so that a later test does not start from this test's device time.
        FboManager.remainingTime = "";
    }

    @Test
    public void runningTaskCountsItsMinutesDown() {
        // a run in progress, its full 900 s still ahead and 3 minutes stored
        FboSettings.setFboStatus(1);
        // The stored minutes, not the device's 900 s, decide what the screen shows first.
        FboSettings.setRemainingMinutes(3);
        FboManager.remainingTime = "0:900";

        FboResultActivity activity = Robolectric.buildActivity(FboResultActivity.class,
                new Intent(app, FboResultActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen starts from the stored 3 minutes, not from 900 / 60 = 15.
        assertEquals(minutes(3), progress(activity));

        // idleFor moves the looper clock 60 s and runs the tasks that fall due on the way. One
        // per-minute tick takes 3 to 2, and the next takes 2 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(minutes(2), progress(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(minutes(1), progress(activity));
    }

    @Test
    public void startedRunTakesTheDevicesTimeOnceItComes() throws Exception {
        // idle, no result yet; the device answers its placeholder time until the run has begun
        FboSettings.setFboStatus(0);
        // No result is stored yet.
        FboSettings.setResultNumber(-1);
        FboSettings.setRemainingMinutes(5);
        FboManager.remainingTime = "0:900";

        FboResultActivity activity = Robolectric.buildActivity(FboResultActivity.class,
                new Intent(app, FboResultActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The action button starts a run. Until the device's time is read, the progress text shows
        // the init string.
        activity.findViewById(R.id.action_button).performClick();
        assertEquals(app.getString(R.string.init_data_stat_text), progress(activity));

        // the placeholder is read first (its 15 minutes stored as 1), then the device's real 7200 s
        waitFor(() -> FboSettings.getRemainingMinutes() == 1);
        // The device time is swapped only after the first value has been stored, so the test
        // proves that the later reading replaces it: 7200 / 60 = 120. Polling with real sleeps
        // between looper idles lets work on other threads move on between checks.
        FboManager.remainingTime = "1:7200";
        waitFor(() -> FboSettings.getRemainingMinutes() == 120);
    }

    @Test
    public void startedRunCountsTheDevicesMinutesDown() throws Exception {
        // idle, no result yet; the device answers two hours at once
        FboSettings.setFboStatus(0);
        FboSettings.setResultNumber(-1);
        // The device reports 7200 s from the start, so there is no earlier value to pass through.
        FboManager.remainingTime = "1:7200";

        FboResultActivity activity = Robolectric.buildActivity(FboResultActivity.class,
                new Intent(app, FboResultActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.action_button).performClick();

        // Both the shown text and the stored minutes must reach 120.
        waitFor(() -> minutes(120).equals(progress(activity)));
        assertEquals(120, FboSettings.getRemainingMinutes());
    }

    /**
     * Checks the condition up to 500 times, idling the main looper and sleeping 10 ms between
     * checks, about 5 s in all. Fails with "timed out" if the final check is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The count is passed both as the plural quantity and as the format argument, as the screen's
     * text is expected to read.
     */
    private String minutes(int n) {
        return app.getResources().getQuantityString(R.plurals.progress_text, n, n);
    }

    /**
     * Reads the current text of the progress TextView as a plain string.
     */
    private static String progress(FboResultActivity activity) {
        return ((TextView) activity.findViewById(R.id.progress_text)).getText().toString();
    }
}
