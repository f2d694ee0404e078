/*
 * Keeps a list of falling battery levels stamped with elapsed realtime and turns a fast drop into
 * a localized warning. Callers feed levels through recordLevel, and getWarningMessage scans the
 * records from newest to oldest. For each record it tries three drop-and-time windows and returns
 * the first message that matches, or an empty string. clear empties the list.
 */
package app.battery;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import com.miui.securitycenter.R;

public class BatteryWarningHistory {
    private List<BatteryRecord> records;

    public BatteryWarningHistory() {
        this.records = new ArrayList();
    }

    private String buildWarning(Context context, BatteryRecord record, int currentLevel, long now, int warningLevel, long timeLimit) {
        // Returns empty unless the drop from the record to now is at least warningLevel and the
        // record is no older than timeLimit. For example, a record of 80 with a current level of
        // 60 passes a warning level of 20.
        if (record.level - currentLevel < warningLevel || now - record.timestamp > timeLimit) {
            return "";
        }
        Resources res = context.getResources();
        // timeLimit is in milliseconds, so 600000 becomes 10 minutes. That value picks the plural
        // form and also fills the message.
        int minutes = (int) timeLimit / 1000 / 60;
        return res.getQuantityString(R.plurals.battery_hot_warning_message, minutes, Integer.valueOf(minutes), Integer.valueOf(warningLevel));
    }

    public void recordLevel(int level) {
        BatteryRecord record = new BatteryRecord();
        record.timestamp = SystemClock.elapsedRealtime();
        record.level = level;
        addRecord(record);
    }

    // Only keeps records whose level is lower than the last stored one
    public void addRecord(BatteryRecord record) {
        if (!this.records.isEmpty()) {
            BatteryRecord lastRecord = this.records.get(this.records.size() - 1);
            // Equal or higher levels are dropped, so the stored levels strictly decrease and each
            // level keeps the timestamp of its first reading.
            if (lastRecord.level <= record.level) {
                return;
            }
        }
        this.records.add(record);
    }

    public String getWarningMessage(Context context, int currentLevel) {
        long now = SystemClock.elapsedRealtime();
        for (int i = this.records.size() - 1; i >= 0; i--) {
            BatteryRecord record = this.records.get(i);
            // Tries 20 points within 10 minutes, then 30 within 30 minutes, then 50 within 60
            // minutes. The newest record that matches any window wins.
            String msg = buildWarning(context, record, currentLevel, now, 20, 600000L);
            if (!TextUtils.isEmpty(msg)) {
                return msg;
            }
            String msg2 = buildWarning(context, record, currentLevel, now, 30, 1800000L);
            if (!TextUtils.isEmpty(msg2)) {
                return msg2;
            }
            String msg3 = buildWarning(context, record, currentLevel, now, 50, 3600000L);
            if (!TextUtils.isEmpty(msg3)) {
                return msg3;
            }
        }
        return "";
    }

    public void clear() {
        this.records.clear();
    }

    public static class BatteryRecord {
        int level;
        long timestamp;
    }
}
