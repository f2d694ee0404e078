/*
 * Builds a tappable row in code: a message text that fills the spare width, followed by a trailing
 * icon. Both take their style from XML attributes, falling back to a default style and default
 * resources. initView reads the attributes, creates the message, then adds the icon, and attaches
 * Folme touch and hover feedback to the whole row. Only the message text can be changed
 * afterwards.
 */
package com.miui.appmanager.widget;

import attrs.BarrageReportTask;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.resources.ResourceLoader;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import com.miui.securitycenter.R;

public class AMMessageView extends LinearLayout {
    /**
     * Set in initView before addIconView runs, because addIconView reads it as the icon
     * background; calling addIconView earlier would leave the icon blank.
     */
    private Drawable iconDrawable;
    private TextView message;

    public AMMessageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AMMessageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context, attributeSet, i);
    }

    private void addIconView() {
        ImageView imageView = new ImageView(getContext());
        // -2 for width and height wraps the icon to its content, and the start margin keeps a gap
        // between the icon and the message before it.
        MarginLayoutParams marginLayoutParams = new LayoutParams(-2, -2);
        marginLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.am_message_view_margin_layout_params_margin_start));
        imageView.setId(R.id.permission_apps_editor_icon_view);
        imageView.setBackground(this.iconDrawable);
        // The icon neither clicks nor takes focus, so it does not consume touches meant for the
        // row, which carries the Folme touch handling.
        imageView.setClickable(false);
        imageView.setFocusable(false);
        addView(imageView, marginLayoutParams);
    }

    private void initView(Context context, AttributeSet attributeSet, int i) {
        // The given default style supplies values when neither the XML nor the theme attribute
        // does. Index 1 is the message text, index 0 its colour and index 3 the icon. Indexes 0
        // and 3 fall back to resource ids, while a missing text leaves the message empty.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, BarrageReportTask.AMMessageView, i, R.style.am_message_view_context_obtain_styled_attributes);
        String string = obtainStyledAttributes.getString(1);
        ColorStateList loadColorStateList = ResourceLoader.loadColorStateList(context, obtainStyledAttributes.getResourceId(0, R.color.am_message_view_res_attr));
        this.iconDrawable = ResourceLoader.loadDrawable(context, obtainStyledAttributes.getResourceId(3, R.drawable.am_message_view_res_attr));
        // Recycled only after all three values are read; the colour list and drawable already
        // loaded do not depend on the array.
        obtainStyledAttributes.recycle();
        this.message = new TextView(getContext());
        // A width of -1 with weight 1 lets the message take all the space the icon leaves, which
        // pushes the icon added after it to the far end.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.weight = 1.0f;
        this.message.setId(16908308);
        this.message.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.am_message_view_message_padding_relative), 0, 0, 0);
        this.message.setText(string);
        this.message.setTextColor(loadColorStateList);
        this.message.setTextSize(0, (float) getResources().getDimensionPixelSize(R.dimen.am_message_view_message_text_size));
        this.message.setTextDirection(5);
        addView(this.message, layoutParams);
        // Must come after the message is added so the icon becomes the last child of the row.
        addIconView();
        setGravity(16);
        // Both feedback effects are bound to the row itself, so pressing or hovering anywhere on
        // it, icon included, triggers them.
        Folme.useAt(this).touch().setTintMode(0).setScale(1.0f).handleTouchOf(this);
        Folme.useAt(this).hover().setEffect(IHoverStyle.HoverEffect.FLOATED).handleHoverOf(this);
    }

    public void setMessage(CharSequence charSequence) {
        this.message.setText(charSequence);
    }
}
