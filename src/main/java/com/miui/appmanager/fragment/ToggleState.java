/*
 * Keeps an enabled flag, false at first, read and written through its getter and setter.
 */
package com.miui.appmanager.fragment;

class ToggleState {
    private boolean enabled = false;
    private boolean pending = false;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
