/*
 * Callback interface whose single method receives an expanded state as a boolean.
 */
package app.ui.misc;

public interface ExpandListener {
    void onExpandChanged(boolean isExpanded);
}
