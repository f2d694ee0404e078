/*
 * Four integer constants, 0 to 3, naming segment tab bar layout configurations.
 */
package miuix.appcompat.internal.app.widget;

public @interface SecondarySegmentTabBarLayoutConfig {
    int AUTO_CONTENT = 0;
    int AUTO_DETAIL = 1;
    int COMPACT = 2;
    int WIDE = 3;
}
