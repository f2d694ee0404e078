/*
 * Seeds one warning row into the disaster content provider, opens the list screen, waits for its
 * adapter to load that row, lays the RecyclerView out and clicks the first item. Robolectric
 * records the resulting intent instead of launching it. The test therefore checks the intent's
 * target class, builds the detail screen from that same intent and searches every text in the
 * window for the stored headline and description.
 */
package com.miui.warningcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.R;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterDetailActivity;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Disaster warnings: tapping a received warning in the list opens its details. */
@RunWith(RobolectricTestRunner.class)
public class DisasterDetailTest {
    private static final Uri DISASTER = Uri.parse("content://com.miui.warningcenter.DisasterContentProvider/disaster");

    /**
     * Polls the condition up to 300 times, idling the main looper and sleeping 10 ms between
     * checks, which gives background work roughly three seconds. It never fails on its own, so
     * callers assert afterwards. The last idle runs any task posted after the condition turned
     * true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Flattens a view tree into text depth-first. A TextView yields its text, a ViewGroup joins
     * its children's text with a newline after each, and any other view yields an empty string.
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

    @Test
    public void tappingAWarningOpensItsDetails() throws Exception {
        // Empties the table first, so that an item count of exactly one means the row inserted
        // below.
        RuntimeEnvironment.getApplication().getContentResolver().delete(DISASTER, null, null);
        ContentValues v = new ContentValues();
        v.put("headline", "暴雨蓝色预警");
        v.put("receivePosition", "北京市");
        v.put("severity", "blue");
        v.put("eventTypeCN", "暴雨");
        v.put("effective", "2024-06-01 10:00:00");
        v.put("description", "预计未来12小时有大暴雨");
        RuntimeEnvironment.getApplication().getContentResolver().insert(DISASTER, v);

        WarningCenterDisasterListActivity list = Robolectric.buildActivity(WarningCenterDisasterListActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        // The RecyclerView creates view holders only during layout, so without this measure and
        // layout pass at a fixed 1080 by 1920, findViewHolderForAdapterPosition(0) would return
        // null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WarningCenterDisasterDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Building from the captured intent means the detail screen sees exactly the extras the
        // list attached, so the checks below cover the data handed over and not only the
        // navigation.
        WarningCenterDisasterDetailActivity screen = Robolectric.buildActivity(WarningCenterDisasterDetailActivity.class, detail).setup().get();
        String shown = text(screen.getWindow().getDecorView());
        // The whole window text is the failure message, so a miss shows what was actually
        // displayed.
        assertTrue(shown, shown.contains("暴雨蓝色预警"));
        assertTrue(shown, shown.contains("预计未来12小时有大暴雨"));
    }
}
