/*
 * Callback for a game box flow: a result with a code and string data, plus cancel, show and hide
 * notifications.
 */
package com.miui.soltezo.model;

public interface GameBoxCallback {
    void onResult(int resultCode, String data);
    void onCancel();
    void onShow();
    void onHide();
}
