/*
 * Lists seven tool modes, from quick functions to theatre mode.
 */
package app.feature2;

public enum ToolMode {
    QUICK_FUNC, VIDEO_EFFECTS, FLOATING_APPS, SETTINGS,
    AD, DIVIDER_LINE, THEATRE_MODE
}
