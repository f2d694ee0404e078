/*
 * Callbacks for a trigger with visible and load flags, plus hide and show.
 */
package app.floating;

public interface TriggerListener {
    void onTrigger(boolean visible, boolean load);
    void onHide();
    void onShow();
}
