/*
 * Declares a reverse charging controller as query and setter pairs that an implementation may map
 * onto one shared state. It also covers a stop level, a mode, firmware update hooks and a packed
 * state value.
 */
package app.dorvotia;

/**
 * This interface does not constrain the ranges of mode, level or value.
 */
public interface ReverseChargeController {
  boolean isEnabled();

  boolean isSupported();

  void setMode(int mode);

  boolean isActive();

  void setLevel(int level);

  boolean isConnected();

  boolean isCharging();

  void reset();

  boolean isAllowed(int value);

  /**
   * Packs two flags into one int; the implementation defines which bit each flag takes.
   */
  int computeState(boolean first, boolean second);

  boolean isReverseEnabled();

  void setReverseEnabled(boolean enabled);

  boolean isReverseChargeSupported();

  boolean isReverseChargeEnabled();

  void setReverseChargeEnabled(boolean enabled, boolean fromUser);

  void saveReverseChargeLimit(int level);

  boolean handleLimitChange(int level);

  boolean isWirelessReverseSupported();

  boolean isReverseChargingOn();

  void setReverseCharging(boolean enabled, boolean fromUser);

  void startFwUpdate(int percent);

  boolean supportsFwUpdate();

  boolean shouldMuteHapticDuringUpdate();
}
