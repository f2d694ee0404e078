/*
 * A TextView that centres its text both horizontally and vertically; only the layout-XML
 * constructor is provided.
 */
package com.miui.earthquakewarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The placeholder shown, centred, in place of an empty warning list.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
