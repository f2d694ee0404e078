/*
 * Two integer constants, 0 and 1, naming compat and wide layout modes.
 */
package miuix.appcompat.internal.app.widget;

public @interface SecondarySegmentTabBarLayoutMode {
    int COMPAT = 0;
    int WIDE = 1;
}
