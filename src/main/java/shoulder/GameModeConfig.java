/*
 * A plain holder that pairs a game's package and uid with one stored style setting, and tells
 * whether that setting selects the glory style.
 */
package shoulder;

/**
 * One game's shoulder-key style as stored by ShoulderKeySettings: the setting key and the chosen
 * style value (Float.toString of GameModeConstants.GLORY_STYLE_VALUE or MI_STYLE_VALUE).
 */
public class GameModeConfig {
    public String packageName;
    public int uid;
    public String settingKey;
    public String settingValue;

    public GameModeConfig(String packageName, int uid, String settingKey, String settingValue) {
        this.packageName = packageName;
        this.uid = uid;
        this.settingKey = settingKey;
        this.settingValue = settingValue;
    }

    /** A missing or unreadable value counts as the MI style. */
    public boolean isGloryStyle() {
        try {
            // The parsed float is compared exactly: "1.0" and "1" give true, "0.0" gives false. A
            // null value throws inside parseFloat, and the catch returns false.
            return Float.parseFloat(settingValue) == GameModeConstants.GLORY_STYLE_VALUE;
        } catch (Exception e) {
            return false;
        }
    }
}
