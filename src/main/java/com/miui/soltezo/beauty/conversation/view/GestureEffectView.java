/*
 * An option view holding one sliding switch for the gesture effect. initView sets the switch from
 * the stored gesture property and gives it an accessibility description. Each toggle writes the
 * property as a string and, when a conversation is active, copies the flag into its
 * ConversationInfo.
 */
package com.miui.soltezo.beauty.conversation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import conversation.ConversationInfo;
import conversation.ConversationManager;

import miuix.slidingwidget.widget.SlidingButton;

import options.BaseOptionView;
import com.miui.securitycenter.R;

public class GestureEffectView extends BaseOptionView implements CompoundButton.OnCheckedChangeListener {
    public final String logTag = "GestureEffectView";

    public GestureEffectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.titleResId = R.string.gesture_effect_title;
    }

    @Override // options.BaseOptionView
    protected void initView() {
        super.initView();
        SlidingButton gestureSwitch = (SlidingButton) findViewById(R.id.switch_button);
        gestureSwitch.setOnCheckedChangeListener(this);
        gestureSwitch.setChecked(ConversationManager.isGestureEnableProp());
        gestureSwitch.setContentDescription(getResources().getString(R.string.gesture_effect_title));
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // The property is stored as the string "1" for on and "0" for off.
        ConversationManager.setGestureEffect(isChecked ? "1" : "0");
        ConversationInfo convInfo = ConversationManager.getInstance().getConversationInfo();
        // With no active conversation, only the stored setting changes.
        if (convInfo != null) {
            convInfo.setGestureEnabled(isChecked);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("onCheckedChanged :");
        builder.append(isChecked);
        Log.e(this.logTag, builder.toString());
    }
}
