/*
 * Callback with one hook for each value type: boolean, int and long.
 */
package app.voice;

public abstract class SettingsCallback {
    public abstract void onBooleanValue(boolean value);
    public abstract void onIntValue(int value);
    public abstract void onLongValue(long value);
}
