/*
 * Copies the BatteryRecordManager singleton's state into a new Snapshot: enabled is the inverse of
 * isDisabled, and the min and max values are read only when enabled, otherwise staying 0.
 */
package app.optimize;

public abstract class TaskSettings {
    public static class Snapshot {
        public boolean enabled;
        public int minValue;
        public int maxValue;
    }

    public static Snapshot loadSettings() {
        Snapshot s = new Snapshot();
        boolean rulesEnabled = !BatteryRecordManager.getInstance().isDisabled();

        s.enabled = rulesEnabled;

        if (rulesEnabled) {
            s.minValue = BatteryRecordManager.getInstance().getMinValue();
            s.maxValue = BatteryRecordManager.getInstance().getMaxValue();
        }

        return s;
    }
}
