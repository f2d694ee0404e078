/*
 * Shows one gift row with an icon, a description and an action button, and switches their
 * drawables, colors and the button's enabled state between the have_not_get and have_get looks.
 * bind sets the text and remembers the gift id, and setGiftCallBack supplies the callback that
 * onClick reports to.
 */
package com.miui.soltezo.xunyou;

import ui.UiCallback;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import types.GiftStatus;
import com.miui.securitycenter.R;

public class XunyouGiftItem extends RelativeLayout implements View.OnClickListener {
    private TextView description;
    private ImageView icon;
    private Button actionButton;
    private UiCallback giftCallBack;
    private int id;


    public XunyouGiftItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Attached to this view so the findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.xunyou_gift_item_view, this, true);
        icon = findViewById(R.id.gift_item_icon);
        description = findViewById(R.id.gift_item_description);
        actionButton = findViewById(R.id.gift_item_button);
        // The item itself receives button clicks, and onClick decides by view id what to report.
        actionButton.setOnClickListener(this);
        actionButton.setText(getResources().getString(R.string.xunyou_gift_item_action_button_text));
    }

    public void bind(String describe, int giftId) {
        description.setText(describe);
        // The id is kept only for onClick, which reports it as a string.
        id = giftId;
    }

    @Override
    public void onClick(View v) {
        // Only a view with the xunyou_gift_item_if id reaches the callback; the gift id goes to
        // onError as a decimal string, and the callback must have been set by then or this throws
        // a NullPointerException.
        if (v.getId() == R.id.xunyou_gift_item_if) {
            giftCallBack.onError(String.valueOf(id));
        }
    }

    public void setGiftCallBack(UiCallback giftCallBack) {
        this.giftCallBack = giftCallBack;
    }

    public void setGiftStatus(GiftStatus status) {
        Resources resources = getResources();
        // A null status throws a NullPointerException at the switch, and any status besides these
        // two leaves the views as they were.
        switch (status) {
            case have_not_get:
                icon.setBackground(resources.getDrawable(R.drawable.xunyou_gift_item_icon_background_2));
                actionButton.setEnabled(true);
                actionButton.setBackground(resources.getDrawable(R.drawable.xunyou_gift_item_action_button_background));
                actionButton.setTextColor(resources.getColor(R.color.xunyou_gift_item_action_button_text_color));
                description.setTextColor(resources.getColor(R.color.xunyou_gift_item_description_text_color));
                break;
            case have_get:
                icon.setBackground(resources.getDrawable(R.drawable.xunyou_gift_item_icon_background));
                actionButton.setEnabled(false);
                actionButton.setBackground(resources.getDrawable(R.drawable.xunyou_gift_item_action_button_background_2));
                actionButton.setTextColor(resources.getColor(R.color.xunyou_gift_item_action_button_text_color_2));
                description.setTextColor(resources.getColor(R.color.xunyou_gift_item_description_text_color_2));
                break;
        }
    }
}
