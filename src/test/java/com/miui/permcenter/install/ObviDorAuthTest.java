/*
 * Checks the risk-install authorisation flow from start to finish. Each test first writes an
 * archive path, or none, into Settings.Secure under PATH_KEY, then builds ObviDorAuthActivity. The
 * first test ticks the agree checkbox, confirms, and waits for the result layout. It then follows
 * the action bar's end view to ObviDorAuthHistoryActivity and reads its list. The second test
 * expects only the empty view when no archive is waiting.
 */
package com.miui.permcenter.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.securitycenter.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Allowing a risky install: the user agrees and confirms, the allowance is recorded and listed in the history. */
@RunWith(RobolectricTestRunner.class)
public class ObviDorAuthTest {
    /**
     * The secure-settings key the screen reads its archive path from; the first test also expects
     * it to be an empty string after confirmation.
     */
    private static final String PATH_KEY = "intent_auth_risk_pkg_path";

    /**
     * Gives each test a new folder that is deleted afterwards, so neither the copied archive nor
     * the "gone.apk" path outlives its test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Searches the view tree depth first and returns the first ListView, or null when there is
     * none; callers use the result at once, so a missing list ends the test with a
     * NullPointerException.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void agreeingAndConfirmingRecordsTheAppAndTheHistoryListsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = tmp.newFile("risky.apk");
        // REPLACE_EXISTING is needed because newFile has already created an empty file at this
        // path; without it the copy throws. The archive's bytes come from the build's packaged
        // resources under target.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Settings.Secure.putString(app.getContentResolver(), PATH_KEY, apk.getPath());
        // setup() runs the activity through create, start and resume, so the views and their state
        // are ready to assert on.
        ObviDorAuthActivity auth = Robolectric.buildActivity(ObviDorAuthActivity.class).setup().get();
        View confirm = auth.findViewById(R.id.confirm_button);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.action_layout).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.result_layout).getVisibility());
        // Confirmation stays disabled until the user agrees.
        assertFalse(confirm.isEnabled());

        auth.findViewById(R.id.agree_checkbox).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        View action = auth.findViewById(R.id.action_layout);
        // The result comes back asynchronously. Each round sleeps so other threads can progress,
        // then drains the main looper. There are at most 200 rounds, about two seconds at 10 ms
        // each, and they end as soon as the action layout stops being VISIBLE.
        for (int i = 0; i < 200 && action.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, action.getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.result_layout).getVisibility());
        String name = ((TextView) auth.findViewById(R.id.app_name)).getText().toString();
        // The title must be the formatted risk_app_auth_result text for the very name the screen
        // shows, so the name on screen and the result agree.
        assertEquals(auth.getString(R.string.risk_app_auth_result, name), ((TextView) auth.findViewById(R.id.result_title)).getText().toString());
        // The path is cleared, so the same archive is not allowed twice.
        assertEquals("", Settings.Secure.getString(app.getContentResolver(), PATH_KEY));

        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and the history activity is built from it by hand.
        auth.getAppCompatActionBar().getEndView().performClick();
        Intent history = shadowOf(auth).getNextStartedActivity();
        assertEquals(ObviDorAuthHistoryActivity.class.getName(), history.getComponent().getClassName());
        ObviDorAuthHistoryActivity list = Robolectric.buildActivity(ObviDorAuthHistoryActivity.class, history).setup().get();
        ListView rows = listIn(list.getWindow().getDecorView());
        // Exactly one row, for the app just allowed. Each row is a Map whose "title" entry holds
        // that app's name.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(name, ((java.util.Map<?, ?>) rows.getAdapter().getItem(0)).get("title"));
    }

    @Test
    public void withoutAWaitingArchiveOnlyTheEmptyViewShows() {
        Application app = RuntimeEnvironment.getApplication();
        // Both a missing setting (null) and a path to a file that was never created must count as
        // no waiting archive.
        for (String path : new String[]{null, new File(tmp.getRoot(), "gone.apk").getPath()}) {
            Settings.Secure.putString(app.getContentResolver(), PATH_KEY, path);
            ObviDorAuthActivity auth = Robolectric.buildActivity(ObviDorAuthActivity.class).setup().get();
            assertEquals(View.VISIBLE, auth.findViewById(R.id.empty_view).getVisibility());
            assertEquals(View.GONE, auth.findViewById(R.id.content_layout).getVisibility());
            assertEquals(View.GONE, auth.findViewById(R.id.action_layout).getVisibility());
            assertEquals(View.GONE, auth.findViewById(R.id.result_layout).getVisibility());
        }
    }
}
