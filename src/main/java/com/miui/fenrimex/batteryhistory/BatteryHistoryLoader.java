/*
 * Queries the platform battery stats with history and turns them into an ItemPickerItem through
 * toItem, or through currentOnly when the query fails. The instance path runs this on one
 * HandlerThread shared by every loader, feeds the stats to BatteryStatsHelper for the app and
 * hardware lists, caches all three results and then calls each listener. The static loadItem and
 * load do the same conversion synchronously, with no caching. toItem converts elapsed times to
 * wall-clock times from the latest time anchor, and chargeRecords keeps the trailing run of
 * charging samples.
 */
package com.miui.fenrimex.batteryhistory;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.BatteryStats;
import android.os.BatteryUsageStats;
import android.os.BatteryUsageStatsQuery;
import android.os.Handler;
import android.os.HandlerThread;

import com.android.internal.os.BatteryStatsHistoryIterator;
import com.miui.fenrimex.legacypowerrank.BatteryStatsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the battery history and per-app use from the platform's battery stats on a background
 * thread and hands each result to the registered listeners.
 */
public class BatteryHistoryLoader {
    /**
     * Created lazily under the class lock and never quit; every loader posts to its looper, so the
     * loads and late-listener replays of all instances run one after another in posting order.
     */
    private static HandlerThread sThread;
    /**
     * The application context is kept instead of the caller's, so a loader can outlive an Activity
     * that was passed in.
     */
    private final Context context;
    private final Handler handler;
    /**
     * Copy-on-write, so the loop in load iterates a snapshot while other threads add or remove
     * listeners, without ConcurrentModificationException.
     */
    private final List<HistoryLoadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Last finished result, written on the loader thread and read by replays posted there; a null
     * lastItem means no load has finished yet.
     */
    private volatile ItemPickerItem lastItem;
    private volatile List lastApps;
    private volatile List lastHardware;

    public BatteryHistoryLoader(Context context) {
        this.context = context.getApplicationContext();
        synchronized (BatteryHistoryLoader.class) {
            if (sThread == null) {
                sThread = new HandlerThread("BatteryHistoryLoader");
                sThread.start();
            }
        }
        this.handler = new Handler(sThread.getLooper());
    }

    /** Loads again; every listener gets the new result. */
    public void load() {
        // Each call queues a full query; two quick calls run two queries in order, and every
        // listener is called once for each.
        handler.post(() -> {
            BatteryUsageStats stats = BatteryStatsHelper.query(
                    new BatteryUsageStatsQuery.Builder().includeBatteryHistory().build());
            ItemPickerItem item = stats != null ? toItem(stats) : currentOnly(context);
            // Stays empty rather than null when the query fails, so listeners can iterate it
            // without a null check.
            List apps = new ArrayList();
            if (stats != null) {
                // apply runs only with fresh stats and before getSoftwareList; the hardware list
                // below is read from BatteryStatsHelper even when the stats are null.
                BatteryStatsHelper.apply(stats);
                apps = BatteryStatsHelper.getSoftwareList();
            }
            // A listener added while this runnable runs can be called twice: by the loop if it was
            // already in the list when iteration began, and again by its queued replay.
            lastItem = item;
            lastApps = apps;
            lastHardware = BatteryStatsHelper.getHardwareUsageList();
            for (HistoryLoadListener listener : listeners) {
                listener.onHistoryLoaded(item, lastApps, lastHardware);
            }
        });
    }

    /** A listener added after a load gets that load's result at once, on the loader thread. */
    public void addListener(HistoryLoadListener listener) {
        // Null and already-registered listeners are ignored, so a listener is called once per
        // load.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // The replay queues behind any load already posted, so it delivers the newest finished
        // result. It is skipped if the listener was removed before it ran, or if nothing has
        // loaded yet, in which case the next load's loop calls the listener.
        handler.post(() -> {
            if (lastItem != null && listeners.contains(listener)) {
                listener.onHistoryLoaded(lastItem, lastApps, lastHardware);
            }
        });
    }

    public void removeListener(HistoryLoadListener listener) {
        listeners.remove(listener);
    }

    /**
     * These History-named methods only forward to addListener and removeListener, so a listener
     * added under one name can be removed under another.
     */
    public void addHistoryCallback(HistoryLoadListener listener) {
        addListener(listener);
    }

    public void removeHistoryCallback(HistoryLoadListener listener) {
        removeListener(listener);
    }

    public void addHistoryListener(HistoryLoadListener listener) {
        addListener(listener);
    }

    public void removeHistoryListener(HistoryLoadListener listener) {
        removeListener(listener);
    }

    /** The history starts at the last reset of the battery stats, where the platform tells it. */
    public static boolean isResetEnabled() {
        // Passing null is fine because getResetTime only reads the platform stats; a failed query
        // or a start timestamp of 0 both give false.
        return getResetTime(null) > 0;
    }

    public static long getResetTime(Context context) {
        BatteryUsageStats stats = BatteryStatsHelper.query(new BatteryUsageStatsQuery.Builder().build());
        // Wall-clock milliseconds at which the stats began, or 0 when the query fails.
        return stats == null ? 0 : stats.getStatsStartTimestamp();
    }

    /** Loads the history at once, on the calling thread. */
    public static ItemPickerItem loadItem(Context context) {
        // Same query and fallback as load(), but nothing is cached and no listener is told; the
        // caller blocks for the whole query.
        BatteryUsageStats stats = BatteryStatsHelper.query(
                new BatteryUsageStatsQuery.Builder().includeBatteryHistory().build());
        return stats != null ? toItem(stats) : currentOnly(context);
    }

    /** Loads the history and hands it to the callback, on the calling thread. */
    public static void load(Context context, Callback callback) {
        // The callback runs before this method returns and must not be null.
        callback.onResult(loadItem(context));
    }

    /**
     * History items carry elapsed-realtime times, and CMD_CURRENT_TIME or CMD_RESET items also
     * carry the wall clock; their difference becomes the offset added to later updates. For
     * example, an anchor with time 5,000 and currentTime 905,000 gives an offset of 900,000, so an
     * update at time 65,000 is stored as 965,000. Non-update commands, and updates seen before the
     * first anchor while the offset is still 0, are dropped.
     */
    private static ItemPickerItem toItem(BatteryUsageStats stats) {
        ItemPickerItem item = new ItemPickerItem();
        long offset = 0;
        // A null iterator is allowed: try-with-resources skips closing a null resource, and the
        // loop check then ends at once with no entries.
        try (BatteryStatsHistoryIterator iterator = stats.iterateBatteryStatsHistory()) {
            while (iterator != null && iterator.hasNext()) {
                BatteryStats.HistoryItem hi = iterator.next();
                if (hi.currentTime != 0 && (hi.cmd == BatteryStats.HistoryItem.CMD_CURRENT_TIME
                        || hi.cmd == BatteryStats.HistoryItem.CMD_RESET)) {
                    // Each new anchor replaces the offset, so samples after a clock change use the
                    // newer mapping.
                    offset = hi.currentTime - hi.time;
                }
                if (hi.cmd != BatteryStats.HistoryItem.CMD_UPDATE || offset == 0) {
                    continue;
                }
                HistoryEntry entry = new HistoryEntry();
                entry.time = hi.time + offset;
                entry.cmd = hi.cmd;
                entry.level = hi.batteryLevel;
                entry.status = hi.batteryStatus;
                entry.plugType = hi.batteryPlugType;
                // Charging needs both a plug and a charging or full status, so a phone that is
                // plugged in but discharging counts as not charging.
                entry.charging = hi.batteryPlugType != 0 && (hi.batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
                        || hi.batteryStatus == BatteryManager.BATTERY_STATUS_FULL);
                entry.states = hi.states;
                entry.states2 = hi.states2;
                item.entries.add(entry);
            }
        }
        // items holds the same entry objects as entries, not copies, so a change to one shows in
        // the other.
        item.items.addAll(item.entries);
        // Milliseconds times 1000 gives microseconds; for example, 7,200,000 ms on battery becomes
        // 7,200,000,000.
        item.usageTime = stats.getDischargeDurationMs() * 1000;
        item.records = chargeRecords(item.entries);
        return item;
    }

    /** Without the platform history only the present reading is known. */
    private static ItemPickerItem currentOnly(Context context) {
        ItemPickerItem item = new ItemPickerItem();
        // A null receiver only returns the sticky ACTION_BATTERY_CHANGED broadcast without
        // registering anything; the result is null if none has been sent yet.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            HistoryEntry entry = new HistoryEntry();
            entry.time = System.currentTimeMillis();
            // Extras are narrowed to byte; a missing level reads as 0 and a missing status as 1,
            // which is BATTERY_STATUS_UNKNOWN and so never counts as charging.
            entry.level = (byte) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            entry.status = (byte) intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
            entry.plugType = (byte) intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            entry.charging = entry.plugType != 0 && (entry.status == BatteryManager.BATTERY_STATUS_CHARGING
                    || entry.status == BatteryManager.BATTERY_STATUS_FULL);
            // The single reading lands in records only while charging, and entries stays empty.
            // Charts therefore get nothing to draw, and ChargeTimeCalculator, which needs two
            // records, falls back to the platform estimate.
            item.records = new ArrayList<>();
            if (entry.charging) {
                item.records.add(entry);
            }
        } else {
            // records is never null on either path, so callers can read its size directly.
            item.records = new ArrayList<>();
        }
        return item;
    }

    /** The samples of the latest charge, if the battery is charging at the last sample. */
    private static List<HistoryEntry> chargeRecords(List<HistoryEntry> entries) {
        List<HistoryEntry> records = new ArrayList<>();
        // Walks back from the newest sample while it is charging and inserts each one at the
        // front, so the result stays oldest first. For example, charging flags F, T, F, T, T give
        // the last two samples. The result is empty if the last sample is not charging or there
        // are no entries.
        for (int i = entries.size() - 1; i >= 0 && entries.get(i).charging; i--) {
            records.add(0, entries.get(i));
        }
        return records;
    }

    /** One loaded history: its samples, the items the bars draw, and the time on battery (us). */
    public static class ItemPickerItem extends SelvaZaStats.Result {
        public final List<HistoryEntry> entries = new ArrayList<>();
        public final List items = new ArrayList();
        public long usageTime;
    }

    public interface Callback {
        void onResult(ItemPickerItem item);
    }

    public interface ItemPickerListener {
        void onItemSelected(ItemPickerItem item);
    }
}
