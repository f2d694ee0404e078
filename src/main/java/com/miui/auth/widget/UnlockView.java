/*
 * Operations a host uses to drive an unlock widget: delayed reset, enabling input, clearing, entry
 * animation, display styling and attaching the UnlockCallback.
 */
package com.miui.auth.widget;

import com.miui.applicationlock.widget.LockPatternView;

public interface UnlockView {
    public void resetAfterDelay();

    public void setInputEnabled(boolean enabled);

    public void clearInput();

    public void playEntryAnimation();

    public void setAppPage(boolean appPage);

    public void setDisplayMode(LockPatternView.DisplayMode displayMode);

    public void setUnlockCallback(UnlockCallback callback);
}
