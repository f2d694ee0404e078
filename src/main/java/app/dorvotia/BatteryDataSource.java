package app.dorvotia;

/**
 * This interface does not constrain the ranges of mode, level or value.
 */
public interface BatteryDataSource {
  boolean isEnabled();

  boolean isSupported();

  void setMode(int mode);

  boolean isActive();

  void setLevel(int level);

  boolean isConnected();

  boolean isCharging();

  void reset();

  boolean isAllowed(int value);

  int computeState(boolean first, boolean second);

  boolean isReverseEnabled();

  void setReverseEnabled(boolean enabled);
}
