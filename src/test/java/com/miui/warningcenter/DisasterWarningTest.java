/*
 * Drives the disaster-warning screens and service under Robolectric against three content
 * providers: areas, subscriptions and received warnings. The provider tables are cleared, and the
 * area list is marked as fresh, before each test. The screens then show data inserted straight
 * into the providers. User actions on the screens start the warning service with an action intent,
 * which the test reads back from StartedServices. To check the stored outcome, the test runs the
 * service itself with that intent and then polls the provider. Conversion of a raw alert model
 * into displayed information is checked separately.
 */
package com.miui.warningcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.CheckBoxPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.R;
import com.miui.securitycenter.StartedServices;
import com.miui.warningcenter.disasterwarning.Utils;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterInfoActivity;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterListActivity;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterSubscribeAreaActivity;
import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;
import com.miui.warningcenter.disasterwarning.model.DisasterInfoKt;
import com.miui.warningcenter.disasterwarning.model.Severity;
import com.miui.warningcenter.disasterwarning.service.WarningCenterDisasterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import push.PushTopicClient;

/**
 * Disaster warnings: turning the pushes on (settings screen), choosing the levels, subscribing an
 * area found by search and dropping it again, and the list of received warnings.
 */
@RunWith(RobolectricTestRunner.class)
public class DisasterWarningTest {
    /**
     * The three provider URIs that the tests read, fill and clear.
     */
    private static final Uri AREA = Uri.parse("content://com.miui.warningcenter.DisasterAreaProvider/area");
    private static final Uri SUBSCRIBE = Uri.parse("content://com.miui.warningcenter.DisasterSubscribeProvider/subscribe");
    private static final Uri DISASTER = Uri.parse("content://com.miui.warningcenter.DisasterContentProvider/disaster");

    @Before
    public void freshData() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each delete passes no selection, which asks the provider for all of its rows, so rows
        // left by another test cannot be counted.
        resolver.delete(AREA, null, null);
        resolver.delete(SUBSCRIBE, null, null);
        resolver.delete(DISASTER, null, null);
        // the area list was fetched a moment ago, so the screen does not fetch it again
        Utils.setFirstUpdateDisasterArea(false);
        Utils.setUpdateAreaTime(System.currentTimeMillis());
    }

    /**
     * Idles the main looper and sleeps 10 ms per round, for up to 300 rounds, about 3 s. A last
     * idle follows even if the condition never held, and the caller's assertion then reports the
     * failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // Measuring and laying out at an exact 1080×1920 makes lists and recycler views create and
        // bind their child views. Without it, getChildAt and findViewHolderForAdapterPosition
        // would find no children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static WarningCenterDisasterInfoActivity.WarningCenterDisasterInfoFragment settings() {
        // setup() takes the activity through create, start and resume. The settings fragment is
        // then looked up in the content container.
        WarningCenterDisasterInfoActivity activity = Robolectric.buildActivity(WarningCenterDisasterInfoActivity.class).setup().get();
        return (WarningCenterDisasterInfoActivity.WarningCenterDisasterInfoFragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void turningPushesOnStoresItAndSubscribesTheCurrentLocation() {
        // Storing the switch as off first makes the click below turn it on.
        Utils.setSystemPushToggle(false);
        WarningCenterDisasterInfoActivity.WarningCenterDisasterInfoFragment fragment = settings();
        CheckBoxPreference system = fragment.findPreference("preference_key_system_receive");
        system.performClick();
        assertTrue(Utils.getSystemPushToggle());
        assertTrue(fragment.findPreference("preference_key_system_receive_level").isEnabled());
        // Turning pushes on must start the service with the subscribe-current-location action.
        Intent start = StartedServices.next();
        assertEquals("action_subscribe_current_location", start.getAction());

        // turning off only stores the switch
        system.performClick();
        assertFalse(Utils.getSystemPushToggle());
        // After turning off, the test expects no further service start.
        assertNull(StartedServices.next());
    }

    @Test
    public void choosingALevelStoresItAndUpdatesTheSubscriptions() {
        Utils.setSystemPushToggle(true);
        // The stored level starts at 12, so any stored change shows that the dialog wrote a new
        // value.
        Utils.setSystemPushLevel(12);
        WarningCenterDisasterInfoActivity.WarningCenterDisasterInfoFragment fragment = settings();
        fragment.findPreference("preference_key_system_receive_level").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        miuix.appcompat.app.AlertDialog dialog = (miuix.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // The dialog's list needs a layout pass, or the child at position 3 would not exist.
        layout(items);
        // Clicks the fourth row. After the positive button, the stored level must read 13 and the
        // service must get the update-level action.
        items.performItemClick(items.getChildAt(3), 3, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(13, Utils.getSystemPushLevel());
        assertEquals("action_update_subscribe_level",
                StartedServices.next().getAction());
    }

    /**
     * Depth-first search of the view tree. It returns the first EditText that is not the input
     * passed in, or null when there is none.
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

    /**
     * Counts stored subscription rows with the given code. A null cursor counts as 0, and
     * try-with-resources skips close for a null cursor and closes any other.
     */
    private static int subscribedCount(String code) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(SUBSCRIBE, new String[]{"code"}, "code = ?", new String[]{code}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void areaFoundBySearchIsSubscribedAndStored() throws Exception {
        ContentValues area = new ContentValues();
        area.put("code", 110105);
        area.put("province", "北京市");
        area.put("city", "北京市");
        area.put("region", "朝阳区");
        // Inserts one area straight into the area provider. Because the area list is marked as
        // fresh, the screen searches only this row.
        RuntimeEnvironment.getApplication().getContentResolver().insert(AREA, area);

        WarningCenterDisasterSubscribeAreaActivity activity = Robolectric.buildActivity(WarningCenterDisasterSubscribeAreaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A click on the search view must switch the screen into search mode before the search
        // field takes input.
        activity.findViewById(R.id.subscription_search).performClick();
        assertTrue(activity.isSearchMode());
        RecyclerView results = activity.findViewById(R.id.subscription_search_result);
        findSearchInput(activity.getWindow().getDecorView(), activity.findViewById(android.R.id.input)).setText("朝阳");
        // The search runs after the text changes, so the test waits until the results hold exactly
        // one item, the inserted district.
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(1, results.getAdapter().getItemCount());
        layout(results);
        // Clicking the first result's icon must start the service with the subscribe-area action
        // and the area's code 110105 as an extra.
        results.getChildAt(0).findViewById(R.id.icon_text_item_icon).performClick();

        Intent subscribe = StartedServices.next();
        assertEquals("action_subscribe_area", subscribe.getAction());
        assertEquals(110105, subscribe.getIntExtra("extra_area_code", 0));
        // Creates the service with the recorded intent and delivers it through startCommand with
        // flags 0 and start id 1, so the subscription is written here.
        Robolectric.buildService(WarningCenterDisasterService.class, subscribe).create().startCommand(0, 1);
        waitFor(() -> subscribedCount("110105") == 1);
        assertEquals(1, subscribedCount("110105"));
        // The push client must also hold a topic beginning with the prefix checked here.
        assertTrue(PushTopicClient.getInstance(activity).getAllTopics().stream().anyMatch(t -> t.startsWith("12379W_")));
    }

    @Test
    public void removingASubscribedAreaDropsItFromTheStore() throws Exception {
        ContentValues sub = new ContentValues();
        sub.put("code", 310101);
        sub.put("province", "上海市");
        sub.put("city", "上海市");
        sub.put("region", "黄浦区");
        // Inserts the subscription directly, so the screen lists it without any subscribe step.
        RuntimeEnvironment.getApplication().getContentResolver().insert(SUBSCRIBE, sub);

        WarningCenterDisasterSubscribeAreaActivity activity = Robolectric.buildActivity(WarningCenterDisasterSubscribeAreaActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // A one-slot array lets the lambda hand the found RecyclerView back out, since the lambda
        // may not assign a local variable.
        RecyclerView[] subscribed = new RecyclerView[1];
        // Lays out the decor view again on every poll, so the recycler view exists and binds.
        // Polling stops when its adapter reports two items, with the stored area at position 1.
        waitFor(() -> {
            layout(decor);
            subscribed[0] = decor.findViewById(R.id.recyclerview);
            return subscribed[0] != null && subscribed[0].getAdapter() != null && subscribed[0].getAdapter().getItemCount() == 2;
        });
        // Scrolls to position 1 and lays out again, so a view holder exists for the stored area
        // before its operate button is clicked.
        subscribed[0].scrollToPosition(1);
        layout(subscribed[0]);
        subscribed[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.operate).performClick();

        // The click must start the service with the delete-area action and code 310101. Running
        // that intent must leave no stored row with that code.
        Intent delete = StartedServices.next();
        assertEquals("action_delete_area", delete.getAction());
        assertEquals(310101, delete.getIntExtra("extra_area_code", 0));
        Robolectric.buildService(WarningCenterDisasterService.class, delete).create().startCommand(0, 1);
        waitFor(() -> subscribedCount("310101") == 0);
        assertEquals(0, subscribedCount("310101"));
    }

    @Test
    public void listShowsTheReceivedWarnings() throws Exception {
        for (String[] row : new String[][]{{"暴雨蓝色预警", "北京市", "blue"}, {"大风黄色预警", "天津市", "yellow"}}) {
            ContentValues v = new ContentValues();
            v.put("headline", row[0]);
            v.put("receivePosition", row[1]);
            v.put("severity", row[2]);
            // The event type is the first two characters of the headline.
            v.put("eventTypeCN", row[0].substring(0, 2));
            v.put("effective", "2024-06-01 10:00:00");
            RuntimeEnvironment.getApplication().getContentResolver().insert(DISASTER, v);
        }
        WarningCenterDisasterListActivity activity = Robolectric.buildActivity(WarningCenterDisasterListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** An alert whose severity is missing or spelled in capitals still converts. */
    @Test
    public void anAlertWithAnUnknownSeverityStillConverts() throws Exception {
        DisasterAlertModel model = new DisasterAlertModel();
        // Sets every non-static String field of the model to an empty string, so the conversion
        // sees no null fields and only the severity matters.
        for (java.lang.reflect.Field f : DisasterAlertModel.class.getDeclaredFields()) {
            if (f.getType() == String.class && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(model, "");
            }
        }
        // An empty severity converts to blue, and the capitalised "Red" converts to red.
        assertEquals(Severity.blue, DisasterInfoKt.toDisasterInfo(model).getSeverity());
        model.setSeverity("Red");
        assertEquals(Severity.red, DisasterInfoKt.toDisasterInfo(model).getSeverity());
    }
}
