/*
 * Builds an option row by inflating a layout with an icon and a label into this LinearLayout. It
 * then applies an icon and a text resource given as styled attributes. The setters let callers
 * replace the icon or the title afterwards, with the title accepted as a resource id or a plain
 * string.
 */
package com.miui.warningcenter.caraccident.ui;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import com.miui.securitycenter.R;

public class AlertOptionItemView extends LinearLayout {
    private ImageView mIconView;
    private TextView mTextView;

    public AlertOptionItemView(Context context) {
        this(context, null);
    }

    public AlertOptionItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AlertOptionItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before the findViewById calls below, since the icon and text views
        // exist only once the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.alert_option_item_view, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.optionItemAttrs);

        mIconView = (ImageView) findViewById(R.id.psafe_center_option_icon);
        mTextView = (TextView) findViewById(R.id.psafe_center_option_text);

        // -1 marks an unset attribute, so the layout's own icon or text stays when the attribute
        // is missing.
        int iconRedId = typedArray.getResourceId(0, -1);
        if (iconRedId != -1) {
            mIconView.setImageResource(iconRedId);
        }

        int textResId = typedArray.getResourceId(1, -1);
        if (textResId != -1) {
            mTextView.setText(textResId);
        }
    }

    public void setIcon(int iconRes) {
        mIconView.setImageResource(iconRes);
    }

    public void setTitle(int id) {
        mTextView.setText(id);
    }

    public void setTitle(String title) {
        mTextView.setText(title);
    }
}
