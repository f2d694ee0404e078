/*
 * Declares only the change-listener interface; the class holds no state.
 */
package actions;

/**
 * Picks the phone manager's shortcut actions; listeners hear when the picked set changes.
 */
public class ActionSelector {
    public interface OnChangedListener {
        void onChanged();
    }
}
