/*
 * Three constants with no fields; any switch on them or use of their ordinals depends on this
 * order.
 */
package scan;

/**
 * The kinds of findings the home scan sums up and optimizes: system settings items, garbage to
 * clean, and risky system apps.
 */
public enum ScanItemType {
    SYSTEM_CONFIG,
    CLEAR_ACCELERATION,
    SYSTEM_APP
}
