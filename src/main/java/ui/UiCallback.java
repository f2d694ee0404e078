/*
 * Reports how a UI flow ended: cancelled, confirmed, or failed with a message.
 */
package ui;

public interface UiCallback {
    void onCancel();

    void onConfirm();

    void onError(String str);
}
