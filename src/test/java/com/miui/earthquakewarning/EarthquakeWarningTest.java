/*
 * Tests the earthquake warning guide dialog and the area subscription screen against the app's
 * content provider. The guide tests answer its dialog and check the stored on/off state and the
 * activity result. The subscription tests seed the area and subscribe tables and drive the list
 * and search UI. They capture the service intent that a row click requests through
 * StartedServices, run EarthquakeWarningService with that intent, and poll the subscribe table
 * through subscribedCodes. Each test starts with empty tables, and the subscription list always
 * shows one more row than there are stored subscriptions.
 */
package com.miui.earthquakewarning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.earthquakewarning.service.EarthquakeWarningService;
import com.miui.earthquakewarning.ui.EarthquakeWarningGuideActivity;
import com.miui.earthquakewarning.ui.EarthquakeWarningSubscribeAreaActivity;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.R;
import com.miui.securitycenter.StartedServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Earthquake warning: accepting the guide turns warnings on; subscribing to an area stores it. */
@RunWith(RobolectricTestRunner.class)
public class EarthquakeWarningTest {
    /**
     * Base address of the provider; table names such as area and subscribe are appended to it.
     */
    private static final String PROVIDER = "content://com.miui.earthquakewarning.EarthquakeContentProvider2/";

    /** The app keeps its database open across tests: start each one with no areas. */
    @Before
    public void emptyTables() {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.delete(Uri.parse(PROVIDER + "area"), null, null);
        resolver.delete(Uri.parse(PROVIDER + "subscribe"), null, null);
    }

    /**
     * Polls condition up to 300 times, with a main-looper idle and a 10 ms sleep each time, about
     * three seconds in all. It returns silently on timeout, so callers assert the condition again.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the guide, which must show its dialog at once, and presses button, a DialogInterface
     * button constant. It then idles so the click's effects run before the guide is returned for
     * checks.
     */
    private static EarthquakeWarningGuideActivity guideAnswered(int button) {
        EarthquakeWarningGuideActivity guide = Robolectric.buildActivity(EarthquakeWarningGuideActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((miuix.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return guide;
    }

    @Test
    public void acceptingTheGuideTurnsWarningsOnInAppAndSettings() throws Exception {
        EarthquakeWarningGuideActivity guide = guideAnswered(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Utils.isEarthquakeWarningOpen());
        // Accepting also writes the open value to the system setting, not only to the app's own
        // flag.
        assertEquals(Constants.EARTHQUAKE_WARNING_OPEN_IN_SETTING, Settings.System.getInt(
                guide.getContentResolver(), Constants.PREFERENCE_KEY_OPEN_EARTHQUAKE_WARNING));
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    @Test
    public void decliningTheGuideLeavesWarningsOff() throws Exception {
        EarthquakeWarningGuideActivity guide = guideAnswered(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(Utils.isEarthquakeWarningOpen());
        assertTrue(guide.isFinishing());
        // Declining still finishes the guide, but with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
    }

    /**
     * Lays out a list at 1080 by 1920 px, so its visible rows are bound for getChildAt.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void areaFoundBySearchIsSubscribedAndStored() throws Exception {
        ContentValues area = new ContentValues();
        area.put("province", "北京市");
        area.put("code", "110100");
        area.put("city", "北京");
        area.put("support", 1);
        area.put("counties", "");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(PROVIDER + "area"), area);

        EarthquakeWarningSubscribeAreaActivity activity = Robolectric.buildActivity(EarthquakeWarningSubscribeAreaActivity.class).setup().get();
        RecyclerView subscribed = activity.findViewById(R.id.subscription_list);
        // With no subscriptions the list already holds one row, so a count of 1 means the seeded
        // area is not yet subscribed.
        waitFor(() -> subscribed.getAdapter().getItemCount() == 1);
        assertEquals(1, subscribed.getAdapter().getItemCount());

        activity.findViewById(R.id.subscription_search).performClick();
        // The search button switches the screen into search mode, which uses a separate results
        // list.
        assertTrue(activity.isSearchMode());
        RecyclerView results = activity.findViewById(R.id.subscription_search_result);
        // the search box of the search mode is the one EditText outside the screen's layout
        EditText input = findSearchInput(activity.getWindow().getDecorView(), activity.findViewById(android.R.id.input));
        // The query has extra characters after the city name, yet exactly one result is expected.
        input.setText("北京abc");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(1, results.getAdapter().getItemCount());
        layout(results);
        View row = results.getChildAt(0);
        assertEquals("北京", ((TextView) row.findViewById(R.id.subscribed_item_title)).getText().toString());
        row.findViewById(R.id.subscribed_item_operate).performClick();

        // Clicking the row requests a service start, and StartedServices.next() hands back that
        // captured intent.
        Intent subscribe = StartedServices.next();
        assertEquals("action_subscribe_area", subscribe.getAction());
        assertEquals("110100", subscribe.getStringExtra("extra_area_code"));
        // The subscribed list grows from 1 to 2 at once, before the service has written anything.
        assertEquals(2, subscribed.getAdapter().getItemCount());

        // Runs the service with the captured intent (flags 0, start id 1) to perform the store
        // write. The write may land later, so the table is polled.
        Robolectric.buildService(EarthquakeWarningService.class, subscribe).create().startCommand(0, 1);
        waitFor(() -> subscribedCodes().equals("110100"));
        assertEquals("110100", subscribedCodes());
    }

    @Test
    public void deletingASubscribedAreaRemovesItFromListAndStore() throws Exception {
        ContentValues sub = new ContentValues();
        sub.put("code", "110100");
        sub.put("city", "北京");
        sub.put("support", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(PROVIDER + "subscribe"), sub);

        EarthquakeWarningSubscribeAreaActivity activity = Robolectric.buildActivity(EarthquakeWarningSubscribeAreaActivity.class).setup().get();
        RecyclerView subscribed = activity.findViewById(R.id.subscription_list);
        // One stored subscription plus the leading row gives 2, so the stored area is at index 1.
        waitFor(() -> subscribed.getAdapter().getItemCount() == 2);
        layout(subscribed);
        View row = subscribed.getChildAt(1);
        assertEquals("北京", ((TextView) row.findViewById(R.id.subscribed_item_title)).getText().toString());
        row.findViewById(R.id.subscribed_item_operate).performClick();

        Intent unsubscribe = StartedServices.next();
        assertEquals("action_unsubscribe_area", unsubscribe.getAction());
        assertEquals("110100", unsubscribe.getStringExtra("extra_area_code"));
        // The list drops back to 1 at once; the table empties only after the service runs.
        assertEquals(1, subscribed.getAdapter().getItemCount());
        Robolectric.buildService(EarthquakeWarningService.class, unsubscribe).create().startCommand(0, 1);
        waitFor(() -> subscribedCodes().isEmpty());
        assertEquals("", subscribedCodes());
    }

    @Test
    public void eleventhAreaIsRefusedWithTheLimitMessage() throws Exception {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Seeds ten subscriptions with codes 10000 to 10009, which fills the limit.
        for (int i = 0; i < 10; i++) {
            ContentValues sub = new ContentValues();
            sub.put("code", "1000" + i);
            sub.put("city", "城" + i);
            sub.put("support", 1);
            resolver.insert(Uri.parse(PROVIDER + "subscribe"), sub);
        }
        ContentValues area = new ContentValues();
        area.put("province", "上海市");
        area.put("code", "310100");
        area.put("city", "上海");
        area.put("support", 1);
        resolver.insert(Uri.parse(PROVIDER + "area"), area);

        EarthquakeWarningSubscribeAreaActivity activity = Robolectric.buildActivity(EarthquakeWarningSubscribeAreaActivity.class).setup().get();
        RecyclerView subscribed = activity.findViewById(R.id.subscription_list);
        // Ten subscriptions plus the leading row make 11.
        waitFor(() -> subscribed.getAdapter().getItemCount() == 11);
        activity.findViewById(R.id.subscription_search).performClick();
        RecyclerView results = activity.findViewById(R.id.subscription_search_result);
        findSearchInput(activity.getWindow().getDecorView(), activity.findViewById(android.R.id.input)).setText("上海");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        layout(results);
        results.getChildAt(0).findViewById(R.id.subscribed_item_operate).performClick();

        // The refusal shows a toast with the limit passed as the string "10".
        assertEquals(activity.getString(R.string.search_limit_items, "10"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A null from StartedServices.next() means no subscribe request was made.
        assertEquals(null, StartedServices.next());
        // The list stays at 11, so nothing was added locally either.
        assertEquals(11, subscribed.getAdapter().getItemCount());
    }

    /**
     * Reads every code in the subscribe table and joins them with no separator. This gives
     * "110100" for one row, and an empty string when the table is empty or the query returns null.
     * Try-with-resources closes the cursor.
     */
    private static String subscribedCodes() {
        StringBuilder codes = new StringBuilder();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(PROVIDER + "subscribe"), new String[]{"code"}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                codes.append(c.getString(0));
            }
        }
        return codes.toString();
    }

    /**
     * Depth-first search of the view tree for the first EditText other than screenInput, the
     * screen's own android.R.id.input; returns null if there is none. If more than one such field
     * existed, the first in child order would be returned.
     */
    private static EditText findSearchInput(View view, View screenInput) {
        if (view instanceof EditText && view != screenInput) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findSearchInput(group.getChildAt(i), screenInput);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
