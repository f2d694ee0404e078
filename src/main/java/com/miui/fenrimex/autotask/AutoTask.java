/*
 * Holds one task, either read from the old provider or passed between screens in a Parcel. The
 * cursor constructor parses the stored condition and operation strings into ordered maps of
 * Integer values. The copy constructor and the Parcel creator rebuild the same fields, and the
 * getters expose the maps for reading and comparing. Times are minutes after midnight, split by
 * getHourMinute and held in TimeRange.
 */
package com.miui.fenrimex.autotask;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A power-centre task of the old kind: named conditions ("hour_minute", "battery_level_down", ...)
 * and operations ("wifi", "brightness", ...), each with an int value, a repeat type and a restore
 * level. The old provider keeps each map as "name:value" pairs joined by ';'.
 */
public class AutoTask implements Parcelable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.miui.powercenter.provider/autotask");
    /**
     * A query for the cursor constructor must include these columns, since it looks each one up by
     * name.
     */
    public static final String[] QUERY_COLUMNS = {"_id", "name", "enabled", "conditions", "operations", "repeat_type", "restore_level"};

    private String name = "";
    private boolean enabled;
    /**
     * Insertion-ordered, so names come back in the order they were stored, and copies keep that
     * order.
     */
    private final Map<String, Object> conditions = new LinkedHashMap<>();
    private final Map<String, Object> operations = new LinkedHashMap<>();
    private int repeatType;
    private int restoreLevel;

    public AutoTask() {
    }

    /**
     * Copies the entries into this task's own maps, so later changes to either task's maps don't
     * reach the other; the Integer values themselves are shared.
     */
    public AutoTask(AutoTask task) {
        name = task.name;
        enabled = task.enabled;
        conditions.putAll(task.conditions);
        operations.putAll(task.operations);
        repeatType = task.repeatType;
        restoreLevel = task.restoreLevel;
    }

    /**
     * Expects the cursor to sit on a row. A null name becomes an empty string, and a null map
     * column leaves that map empty.
     */
    public AutoTask(Cursor cursor) {
        String n = cursor.getString(cursor.getColumnIndex("name"));
        name = n == null ? "" : n;
        enabled = cursor.getInt(cursor.getColumnIndex("enabled")) != 0;
        readPairs(cursor.getString(cursor.getColumnIndex("conditions")), conditions);
        readPairs(cursor.getString(cursor.getColumnIndex("operations")), operations);
        repeatType = cursor.getInt(cursor.getColumnIndex("repeat_type"));
        restoreLevel = cursor.getInt(cursor.getColumnIndex("restore_level"));
    }

    /**
     * Example: "hour_minute:1410;wifi:1" puts hour_minute→1410 and wifi→1. Pieces with no colon,
     * or with the colon first, are skipped, and a repeated name keeps its last value. A value that
     * is not an integer throws NumberFormatException.
     */
    private static void readPairs(String text, Map<String, Object> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split(";")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                into.put(pair.substring(0, colon), Integer.valueOf(pair.substring(colon + 1)));
            }
        }
    }

    public String getName() {
        return name;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public int getRestoreLevel() {
        return restoreLevel;
    }

    /**
     * A live view of the map's keys: removing a name through it removes that condition from the
     * task.
     */
    public Set<String> getConditionNames() {
        return conditions.keySet();
    }

    public Object getCondition(String conditionName) {
        return conditions.get(conditionName);
    }

    public Set<String> getOperationNames() {
        return operations.keySet();
    }

    public Object getOperation(String operationName) {
        return operations.get(operationName);
    }

    /**
     * Map equality: the same names with equal values, whatever their order.
     */
    public boolean conditionsEquals(AutoTask other) {
        return conditions.equals(other.conditions);
    }

    public boolean operationsEquals(AutoTask other) {
        return operations.equals(other.operations);
    }

    /** Splits minutes after midnight into hour and minute; 1410 gives 23:30. */
    public static HourMinute getHourMinute(int minutes) {
        return new HourMinute(minutes / 60, minutes % 60);
    }

    public static class HourMinute {
        public final int hour;
        public final int minute;

        public HourMinute(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }
    }

    /** A window in minutes after midnight; the end may be earlier than the start (overnight). */
    public static class TimeRange {
        public int start;
        public int end;

        public TimeRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in a fixed order, and createFromParcel reads them back in that same order, so
     * changing one means changing both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeMap(conditions);
        parcel.writeMap(operations);
        parcel.writeInt(repeatType);
        parcel.writeInt(restoreLevel);
    }

    public static final Creator<AutoTask> CREATOR = new Creator<AutoTask>() {
        @Override
        public AutoTask createFromParcel(Parcel parcel) {
            AutoTask task = new AutoTask();
            task.name = parcel.readString();
            task.enabled = parcel.readInt() != 0;
            // Reads into the maps already created, since final fields cannot be reassigned.
            parcel.readMap(task.conditions, AutoTask.class.getClassLoader());
            parcel.readMap(task.operations, AutoTask.class.getClassLoader());
            task.repeatType = parcel.readInt();
            task.restoreLevel = parcel.readInt();
            return task;
        }

        @Override
        public AutoTask[] newArray(int size) {
            return new AutoTask[size];
        }
    };
}
