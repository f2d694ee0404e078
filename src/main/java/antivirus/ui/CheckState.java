/*
 * Three-valued check state, with MIDDLE between unchecked and checked.
 */
package antivirus.ui;

public enum CheckState {
    UNCHECKED,
    MIDDLE,
    CHECKED;

}
