/*
 * Drives the disaster-warning push path under Robolectric. Each test builds a warning as JSON and
 * broadcasts it to WarningPushReceiver's action inside this app. It then checks the outcome
 * through the started-activity queue, the alert and list screens, and the disaster content
 * provider. Setup empties both providers and subscribes exactly one area before every test, so
 * stored rows and screen text come only from the test's own pushes. Work that finishes later off
 * the main thread is awaited with waitFor, which polls while draining the main looper.
 */
package com.miui.warningcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.R;
import com.miui.warningcenter.disasterwarning.Utils;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterAlertActivity;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Disaster warnings pushed to a subscribed area's topic open the alert screen, which shows the
 * warning, and are kept in the list of received warnings.
 */
@RunWith(RobolectricTestRunner.class)
public class WarningPushTest {
    /**
     * Both provider URIs are emptied in setup; rows are read back through DISASTER by
     * storedHeadlines.
     */
    private static final Uri AREA = Uri.parse("content://com.miui.warningcenter.DisasterAreaProvider/area");
    private static final Uri DISASTER = Uri.parse("content://com.miui.warningcenter.DisasterContentProvider/disaster");
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test. It deletes stored warnings before areas, then inserts the one
     * subscribed area and sets the push switches the tests run under. Its province plus region is
     * the "北京市朝阳区" the first test expects on the alert screen.
     */
    @Before
    public void subscribedArea() {
        app.getContentResolver().delete(DISASTER, null, null);
        app.getContentResolver().delete(AREA, null, null);
        ContentValues area = new ContentValues();
        area.put("code", 110105);
        area.put("province", "北京市");
        area.put("city", "北京市");
        area.put("region", "朝阳区");
        app.getContentResolver().insert(AREA, area);
        Utils.setStrongPushToggle(true);
        Utils.setStrongPushLevel(15);
        Utils.setSystemPushToggle(false);
    }

    /**
     * Tries up to 300 times, each time running pending main-looper work and sleeping 10 ms, so it
     * waits about 3 s. It does not fail on timeout; the caller's own assertion reports that. The
     * final idle runs anything posted after the last check.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Flattens a view tree into text. A TextView gives its text, a ViewGroup gives each child's
     * text followed by a newline, depth first, and any other view gives "". Assertions can then
     * use contains without knowing the layout's ids.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Builds the warning with msgType "Alert" and fixed event and sender fields. The effective
     * time is formatted as "yyyy-MM-dd HH:mm:ss" in the default time zone, which lets the tests
     * choose a warning's age.
     */
    private void push(String topic, String id, String severity, String headline, String description, Date effective) throws Exception {
        JSONObject content = new JSONObject()
                .put("identifier", id)
                .put("msgType", "Alert")
                .put("severity", severity)
                .put("eventType", "11B03")
                .put("eventTypeCN", "暴雨")
                .put("headline", headline)
                .put("description", description)
                .put("sender", "北京市气象台")
                .put("effective", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(effective));
        // setPackage limits the broadcast to this app's own receivers. The idle that follows runs
        // the receiver's onReceive before push returns.
        app.sendBroadcast(new Intent(WarningPushReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra("topic", topic).putExtra("content", content.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedWarningsOpenTheAlertAndFillTheList() throws Exception {
        push("12379W_0f3a_15", "11010541600000_20240601", "red", "暴雨红色预警", "未来3小时有特大暴雨", new Date());
        // getNextStartedActivity removes the intent from the queue, so the null check after the
        // second push sees only activities started after this point.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(WarningCenterDisasterAlertActivity.class.getName(), alert.getComponent().getClassName());
        // The screen is built from the very intent the receiver started, so it reads the pushed
        // warning from that intent.
        WarningCenterDisasterAlertActivity screen = Robolectric.buildActivity(WarningCenterDisasterAlertActivity.class, alert).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("未来3小时有特大暴雨"));
        assertTrue(shown, shown.contains("北京市朝阳区"));
        // Clicking the alert view is expected to close the screen.
        screen.findViewById(R.id.warning_center_disaster_alert_view).performClick();
        assertTrue(screen.isFinishing());

        // A warning older than six hours is only kept in the list.
        push("12379W_0f3a_15", "11010541600000_20240531", "blue", "大风蓝色预警", "阵风7级", new Date(System.currentTimeMillis() - 7 * 3600_000L));
        // The second warning's effective time is 7 hours old, and no activity is started for it.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The list loads off the main thread, so its adapter is awaited rather than read at once.
        WarningCenterDisasterListActivity list = Robolectric.buildActivity(WarningCenterDisasterListActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // Two items are expected: the alerted warning and the old one, so both pushes were stored.
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2);
        // RecyclerView creates its row views only during layout, and nothing here lays it out. The
        // test measures and lays it out at 1080×1920 itself, so a child count of 2 means both rows
        // were bound.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        assertEquals(2, recycler.getChildCount());
    }

    /**
     * Joins the headline column of every stored row with ';' in cursor order. One stored "大风蓝色预警"
     * gives "大风蓝色预警;", and a null or empty cursor gives "".
     */
    private String storedHeadlines() {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(DISASTER, new String[]{"headline"}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                sb.append(c.getString(0)).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void updatedWarningReplacesTheOneItRefersTo() throws Exception {
        // Seven hours old, like the second push in the first test, so the warning is only stored
        // and starts no activity.
        Date effective = new Date(System.currentTimeMillis() - 7 * 3600_000L);
        push("12379W_0f3a_15", "11010541600000_20240601", "blue", "大风蓝色预警", "阵风7级", effective);
        waitFor(() -> storedHeadlines().equals("大风蓝色预警;"));
        // The update has its own identifier, while referencesInfo names the first warning's
        // identifier.
        JSONObject update = new JSONObject()
                .put("identifier", "11010541600000_20240601_2")
                .put("msgType", "Update")
                .put("referencesInfo", "11010541600000_20240601")
                .put("severity", "yellow")
                .put("eventType", "11B06")
                .put("eventTypeCN", "大风")
                .put("headline", "大风黄色预警")
                .put("description", "阵风9级")
                .put("sender", "北京市气象台")
                .put("effective", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(effective));
        app.sendBroadcast(new Intent(WarningPushReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra("topic", "12379W_0f3a_15").putExtra("content", update.toString()));
        // Only the new headline may remain. If the update had been added beside the old row, the
        // result would be "大风蓝色预警;大风黄色预警;" and the wait would time out.
        waitFor(() -> storedHeadlines().equals("大风黄色预警;"));
        assertEquals("大风黄色预警;", storedHeadlines());
    }
}
