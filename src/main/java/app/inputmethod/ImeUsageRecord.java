/*
 * Counts input method sessions and totals their visible time in a private SharedPreferences file.
 * startRecord adds one to the count and stores a start time, and endRecord adds the elapsed span
 * to the total and clears the start; the statistics tracker's period start is kept here too.
 * Writes go through apply, so they reach disk asynchronously.
 */
package app.inputmethod;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ImeUsageRecord {
    private static final String TAG = "f";

    private static ImeUsageRecord instance;

    private final SharedPreferences prefs;

    private ImeUsageRecord(Context context) {
        prefs = context.getSharedPreferences("sp_name_ime_use_record", Context.MODE_PRIVATE);
    }

    public static ImeUsageRecord getInstance(Context context) {
        if (instance == null) {
            synchronized (ImeUsageRecord.class) {
                if (instance == null) {
                    instance = new ImeUsageRecord(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reports on the first use and every tenth, up to a count of 709, since 709 / 10 is 70 but 710
     * / 10 is 71; for example counts 1, 10 and 700 report, while 5 and 710 do not.
     */
    private void maybeReport(Context context) {
        int count = getUsedCount();
        boolean reportCountAndTimes = (count == 1 || count % 10 == 0);
        boolean reportTimes = (count / 10 <= 70);
        if (reportCountAndTimes && reportTimes) {
            ImeUsageReporter.report(context);
        }
    }

    private void saveStartTime(long startTimeMillis) {
        prefs.edit().putLong("key_im_start_time", startTimeMillis).apply();
    }

    private void saveUsedCount(int usedCount) {
        prefs.edit().putInt("key_im_used_counts", usedCount).apply();
    }

    private void saveUsedTime(long usedTimeMillis) {
        prefs.edit().putLong("key_im_used_time", usedTimeMillis).apply();
    }

    /**
     * After endRecord or reset the start is 0, so the gap is the whole current time and this is
     * true; it is false only within 100 ms of a start still open, so a second show in that window
     * neither counts nor moves the start.
     */
    private boolean isIntervalElapsed() {
        long startTime = getStartTime();
        return (System.currentTimeMillis() - startTime) >= 100;
    }

    /**
     * Adds the time since the last start to the stored total, then clears the start time so the
     * same span is not added twice.
     */
    public void endRecord() {
        long preStartTime = getStartTime();
        // A zero start means no open span, so a hide without a preceding show adds nothing.
        if (preStartTime == 0) return;
        long oldUseTime = getUsedTime();
        long currUseTime = System.currentTimeMillis() - preStartTime;
        long newUseTime = oldUseTime + currUseTime;
        Log.i(TAG, "endRecord usedTime: " + newUseTime);
        saveUsedTime(newUseTime);
        saveStartTime(0);
    }

    public long getPreTrackTime() {
        return prefs.getLong("key_im_pre_track_time", 0);
    }

    public long getStartTime() {
        return prefs.getLong("key_im_start_time", 0);
    }

    public int getUsedCount() {
        return prefs.getInt("key_im_used_counts", 0);
    }

    public long getUsedTime() {
        return prefs.getLong("key_im_used_time", 0);
    }

    public void reset() {
        Log.i(TAG, "reset");
        saveUsedCount(0);
        saveUsedTime(0);
        saveStartTime(0);
    }

    public void setPreTrackTime(long preTrackTime) {
        prefs.edit().putLong("key_im_pre_track_time", preTrackTime).apply();
    }

    public void startRecord(Context context) {
        if (!isIntervalElapsed()) return;
        int usedCount = getUsedCount();
        int newCounts = usedCount + 1;
        Log.i(TAG, "startRecord newCounts: " + newCounts);
        saveUsedCount(newCounts);
        saveStartTime(System.currentTimeMillis());
        maybeReport(context);
    }
}
