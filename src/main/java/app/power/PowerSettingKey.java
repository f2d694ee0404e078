/*
 * Enumerates power setting keys, each holding the string that getKey returns; the static block
 * caches values() once and wraps it as Kotlin EnumEntries.
 */
package app.power;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum PowerSettingKey {
  POWER_SAVE_MODE("power_save_mode"),
  POWER_REVERSE_CHARGE("power_reverse_charge"),
  USB_DEVICE_ID("usb_device_id");

  private static final PowerSettingKey[] keys;
  private static final EnumEntries $entries;

  PowerSettingKey(String key) {
    this.key = key;
  }

  public final String getKey() {
    return this.key;
  }

  private final String key;

  static {
    PowerSettingKey[] values = values();
    keys = values;
    $entries = EnumEntriesKt.enumEntries(values);
  }
}
