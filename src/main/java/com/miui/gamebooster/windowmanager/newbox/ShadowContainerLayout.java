/*
 * A FrameLayout with the three standard view constructors, each passing straight to the
 * superclass. It can be built in code or inflated from layout XML, and adds no drawing or layout
 * logic of its own.
 */
package com.miui.gamebooster.windowmanager.newbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the game toolbox panels that casts the panel's outline shadow; its ambient shadow
 * colour is set through ViewOutlineUtils.
 */
public class ShadowContainerLayout extends FrameLayout {
    public ShadowContainerLayout(Context context) {
        super(context);
    }

    /**
     * This constructor is the one layout inflation uses when the view is declared in XML.
     */
    public ShadowContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
