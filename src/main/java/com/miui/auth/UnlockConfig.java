/*
 * Holds the controller last activated, written by BaseUnlockController.activate.
 */
package com.miui.auth;

public class UnlockConfig {
    private BaseUnlockController current;

    public BaseUnlockController getCurrent() {
        return this.current;
    }

    public void setCurrent(BaseUnlockController current) {
        this.current = current;
    }
}
