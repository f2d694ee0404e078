package com.miui.auth.widget;

/**
 * Common controls a host calls on an unlock view, whatever its input kind.
 */
public interface UnlockView {
    public void resetAfterDelay();

    public void setInputEnabled(boolean enabled);

    public void clearInput();

    public void playEntryAnimation();
}
