/*
 * Each public getter builds a fresh instance, hands it with a BatteryEventForwarder to
 * BatteryHistoryLoader.load, and then reads one counter. Nothing is cached between calls.
 */
package app.battery;

import android.content.Context;

import com.miui.common.AppContextHolder;
import com.miui.fenrimex.batteryhistory.BatteryHistoryLoader;
import com.miui.fenrimex.batteryhistory.HistoryEntry;

import java.util.Calendar;

/**
 * Counts read from the battery history: how many times the phone was put on charge, and how many
 * minutes it has charged today. Each getter loads the history on the calling thread.
 */
public class ChargeCountUtils {
    private int chargeCount;
    private long todayChargeMillis;

    public static int getChargeCount() {
        return load().chargeCount;
    }

    public static int getTodayChargeDuration() {
        // Whole minutes rounded down, so 119999 ms gives 1.
        return (int) (load().todayChargeMillis / 60000);
    }

    private static ChargeCountUtils load() {
        ChargeCountUtils counts = new ChargeCountUtils();
        Context context = AppContextHolder.getContext();
        BatteryHistoryLoader.load(context, new BatteryEventForwarder(counts, context));
        return counts;
    }

    static void onItemLoaded(ChargeCountUtils owner, Context context, BatteryHistoryLoader.ItemPickerItem item) {
        // Midnight of the current day in the default time zone; charge time before it is not
        // counted.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long dayStart = day.getTimeInMillis();
        HistoryEntry prev = null;
        for (HistoryEntry entry : item.entries) {
            // A charge is counted at each charging entry that follows a non-charging entry, or
            // that comes first.
            if (entry.charging && (prev == null || !prev.charging)) {
                owner.chargeCount++;
            }
            if (prev != null && prev.charging && entry.time > dayStart) {
                // Adds the span from a charging entry to the next, clipped to today: charging at
                // 23:00 and stopped at 01:00 adds one hour.
                owner.todayChargeMillis += entry.time - Math.max(prev.time, dayStart);
            }
            prev = entry;
        }
        if (prev != null && prev.charging) {
            // A last entry that is still charging counts until now; the max with 0 keeps a future
            // timestamp from subtracting time.
            owner.todayChargeMillis += Math.max(0, System.currentTimeMillis() - Math.max(prev.time, dayStart));
        }
    }
}
