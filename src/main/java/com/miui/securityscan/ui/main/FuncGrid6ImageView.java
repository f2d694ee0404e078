/*
 * An ImageView that also carries an action string and an ad-showing flag set by its owner; this
 * class stores both but uses neither for display.
 */
package com.miui.securityscan.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FuncGrid6ImageView extends ImageView {


    public FuncGrid6ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean adShowing;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    private String action;

    public void setAdShowing(boolean adShowing) {
        this.adShowing = adShowing;
    }
}
