/*
 * Three states held by an app group: enabled, disabled and search.
 */
package autostart;

public enum AutoStartState {
    ENABLED,
    DISABLED,
    SEARCH
}
