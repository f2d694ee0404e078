/*
 * Callbacks for a confirm action and a cancel action.
 */
package app.floating;

public interface ActionListener {
    void onConfirm();
    void onCancel();
}
