/*
 * Inflates one of two layouts into this frame, chosen by screen type, and binds an icon image and
 * a title text from it. It then applies an optional icon and an optional title given as XML
 * attributes. The setters can replace either one later.
 */
package com.miui.appmanager.widget;

import app.common.ScreenTypeUtils;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.miui.securitycenter.R;

public class AMMainTopFunctionView extends FrameLayout {
    public ImageView icon;
    private TextView title;

    public AMMainTopFunctionView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AMMainTopFunctionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Screen type 2 uses the alternative layout
        int layoutId;
        // A screen type of 2 picks the alternative layout and any other value picks the default
        // one. Both layouts must contain the two ids looked up below, or findViewById returns null
        // and the later setImageResource or setText calls throw.
        if (ScreenTypeUtils.getScreenType(context) == 2) {
            layoutId = R.layout.am_main_top_function_view_a_m_main_top_function_view_2;
        } else {
            layoutId = R.layout.am_main_top_function_view_a_m_main_top_function_view;
        }
        LayoutInflater.from(context).inflate(layoutId, this, true);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, ElectricMaskStyleable.AMMainTopFunctionView);
        this.icon = (ImageView) findViewById(R.id.risk_card_adapter_icon_view);
        this.title = (TextView) findViewById(R.id.electric_mask_divider);
        // Attribute index 0 holds the icon and index 1 the title, and -1 means the attribute was
        // not set. For example, a tag that sets only the title leaves the icon as the layout
        // defines it.
        int iconRes = attributes.getResourceId(0, -1);
        if (iconRes != -1) {
            this.icon.setImageResource(iconRes);
        }
        int titleRes = attributes.getResourceId(1, -1);
        if (titleRes != -1) {
            this.title.setText(titleRes);
        }
    }

    public void setIcon(int resId) {
        this.icon.setImageResource(resId);
    }

    public void setTitle(int resId) {
        this.title.setText(resId);
    }
}
