package app.power;

/**
 * Each constant carries the settings key string returned by getKey.
 */
public enum PowerSettingKey {
  POWER_SAVE_MODE("power_save_mode"),
  POWER_REVERSE_CHARGE("power_reverse_charge"),
  USB_DEVICE_ID("usb_device_id");

  private static final PowerSettingKey[] keys;
  private static final Ra.a_2 $entries;

  PowerSettingKey(String key) {
    this.key = key;
  }

  public final String getKey() {
    return this.key;
  }

  private final String key;

  static {
    // values() is called once and the same array backs both keys and $entries.
    PowerSettingKey[] values = values();
    keys = values;
    $entries = Ra.b_2.a(values);
  }
}
