/*
 * This abstract base gives the confirm screens one set of calls for every input kind. Through it
 * they can reset and test the input, show errors, switch stealth, haptics, app-page and light
 * modes, and attach an ApplockUnlockCallback.
 */
package com.miui.applicationlock.widget;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.account.ApplockUnlockCallback;

/** Base of the app-lock input views (pattern, numeric, mixed) the confirm screens host. */
public abstract class PatternBaseLayout extends LinearLayout {
    public PatternBaseLayout(Context context) {
        super(context);
    }

    /**
     * DisplayMode is the platform pattern view's nested type, reached through this package's
     * LockPatternView subclass.
     */
    public abstract void setDisplayMode(LockPatternView.DisplayMode displayMode);

    public abstract void resetPattern();

    public abstract boolean isPatternDrawn();

    public abstract void playErrorAnimation();

    /** The text field of a password view, or null when the view has none. */
    public abstract EditText getPasswordInput(boolean isChangePassword);

    public abstract void scheduleReset();

    public abstract void setStealthMode(boolean stealthMode);

    public abstract void setTactileEnabled(boolean tactileEnabled);

    public abstract void setAppPage(boolean isAppPage);

    public abstract void setApplockUnlockCallback(ApplockUnlockCallback unlockCallback);

    public abstract void setLightMode(boolean lightMode);
}
