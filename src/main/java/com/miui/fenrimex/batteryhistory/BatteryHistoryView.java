/*
 * Inflates a layout holding a battery bar. When the host is PowerMainActivity, it registers an
 * inner listener with that activity's history loader. On each load the listener stores the data
 * and entry list, then posts a ChartUpdateRunnable to the main looper, which calls back into the
 * listener to feed data.items to the bar and redraw it. restoreRange reuses the stored data to
 * redraw either every item or a time window read from a Bundle. The listener is removed from the
 * loader when the view is detached.
 */
package com.miui.fenrimex.batteryhistory;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.miui.fenrimex.PowerMainActivity;

import java.util.List;
import com.miui.securitycenter.R;

public class BatteryHistoryView extends LinearLayout {
    private Context context;
    private BatteryHardwareBar hardwareBar;
    private List entries;
    private BatteryHistoryLoader.ItemPickerItem data;
    private DataListener listener;

    public BatteryHistoryView(Context context) {
        this(context, null);
    }

    public BatteryHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_miui_power_battery_bar, this);
        hardwareBar = findViewById(R.id.hardware_bar);
        listener = new DataListener();
        if (context instanceof PowerMainActivity) {
            ((PowerMainActivity) context).getHistoryLoader().addListener(listener);
        }
    }

    /**
     * Inner rather than static so it can write the outer view's data and entries fields and reach
     * hardwareBar.
     */
    class DataListener extends BasePowerCardItem {
        private DataListener() {
        }

        /**
         * Static entry used by ChartUpdateRunnable that only forwards to the private updateBar of
         * the given listener.
         */
        public static void deliverData(DataListener listener, BatteryHistoryLoader.ItemPickerItem data) {
            listener.updateBar(data);
        }

        /**
         * Hands the items to the bar with the shared AsyncTask thread pool as executor, then
         * invalidates so it redraws. Does nothing if the bar view was not found.
         */
        private void updateBar(BatteryHistoryLoader.ItemPickerItem data) {
            if (hardwareBar != null) {
                hardwareBar.updateData(data.items, AsyncTask.THREAD_POOL_EXECUTOR);
                hardwareBar.invalidate();
            }
        }

        /**
         * Stores data and entries before posting, so restoreRange can use them later. The middle
         * list is ignored.
         */
        @Override
        public void onHistoryLoaded(BatteryHistoryLoader.ItemPickerItem data, List batteryPoints, List loadedEntries) {
            BatteryHistoryView.this.data = data;
            entries = loadedEntries;
            // The bar must be updated on the UI thread
            new Handler(Looper.getMainLooper()).post(new ChartUpdateRunnable(this, data));
        }
    }

    /**
     * Returns until a load has delivered data. Without a saved range_start it redraws every item.
     * Otherwise start is the first item at or after currentTime - rangeStart, end is the first at
     * or after currentTime - rangeEnd, and items start to end-1 are drawn. The Bundle must not be
     * null. Example: current 10000, start 5000, end 1000, times 3000/6000/8000/9500 give start 1
     * and end 3, so items 1 and 2 are drawn.
     */
    public void restoreRange(Bundle savedInstanceState) {
        if (data == null || entries == null) {
            return;
        }
        long rangeStart = savedInstanceState.getLong("range_start", -1);
        if (rangeStart < 0) {
            if (hardwareBar != null) {
                hardwareBar.updateData(data.items, AsyncTask.THREAD_POOL_EXECUTOR);
                hardwareBar.invalidate();
            }
            return;
        }
        // With the default Long.MAX_VALUE, currentTime - rangeEnd is hugely negative, so end lands
        // on start and the bar is drawn empty.
        long rangeEnd = savedInstanceState.getLong("range_end", Long.MAX_VALUE);
        long currentTime = savedInstanceState.getLong("range_current", System.currentTimeMillis());
        int start = -1;
        int end;

        // Range bounds are stored as offsets back from the current time
        for (int i = 0; i < data.items.size(); i++) {
            if (((HistoryEntry) data.items.get(i)).getTime() >= currentTime - rangeStart) {
                start = i;
                break;
            }
        }
        // start stays -1 when every item is older than the start cutoff, and then the bar keeps
        // what it showed.
        if (start < 0 || start >= data.items.size()) {
            return;
        }
        end = -1;
        for (int i = start; i < data.items.size(); i++) {
            if (((HistoryEntry) data.items.get(i)).getTime() >= currentTime - rangeEnd) {
                end = i;
                break;
            }
        }
        // If no item reaches the end cutoff, end stays -1, this test fails, and the bar is left
        // unchanged.
        if (end >= start) {
            // subList is a view backed by data.items, not a copy.
            List rangeItems = data.items.subList(start, end);
            if (hardwareBar != null) {
                hardwareBar.updateData(rangeItems, AsyncTask.THREAD_POOL_EXECUTOR);
                hardwareBar.invalidate();
            }
        }
    }

    /**
     * Unregisters so the loader stops calling back into a detached view. Registration happens only
     * in the constructor.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            if (context instanceof PowerMainActivity) {
                ((PowerMainActivity) context).getHistoryLoader().removeListener(listener);
            }
        }
    }
}
