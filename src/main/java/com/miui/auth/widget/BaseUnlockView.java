/*
 * Abstract LinearLayout base for unlock views. Both constructors pass straight to LinearLayout.
 * Subclasses must supply the app-page, display-mode, light-mode and unlock-callback setters, and
 * this class declares setLightMode without @Override.
 */
package com.miui.auth.widget;

import com.miui.applicationlock.widget.LockPatternView;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseUnlockView extends LinearLayout implements UnlockView {
    public BaseUnlockView(Context context) {
        super(context);
    }

    public BaseUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public abstract void setAppPage(boolean appPage);

    @Override
    public abstract void setDisplayMode(LockPatternView.DisplayMode displayMode);

    public abstract void setLightMode(boolean lightMode);

    @Override
    public abstract void setUnlockCallback(UnlockCallback callback);
}
