/*
 * LinearLayout banner for an in-call notification, driven by an AntiMsgAccessibilityService.
 * onFinishInflate looks up the title, icon and action views and wires click handlers that call the
 * service. setService must therefore be called before any tap, or the handlers use a null field.
 * show and hide change visibility only when it differs, and setTitle fills the title from the
 * name.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.gamebooster.gbservices.AntiMsgAccessibilityService;
import com.miui.securitycenter.R;

public class InCallNotificationView extends LinearLayout {
    private ImageView actionButton;
    private ImageView iconView;
    private AntiMsgAccessibilityService service;
    private TextView titleView;

    public InCallNotificationView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        // Lets children draw outside this layout's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setService(AntiMsgAccessibilityService service) {
        this.service = service;
    }

    public void hide() {
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String name, String number) {
        String str = name;
        // A null name shows as an empty title.
        if (name == null) {
            str = "";
        }
        // titleView is assigned only in onFinishInflate, so this must not run before inflation
        // completes.
        this.titleView.setText(str);
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) findViewById(R.id.in_call_notification_view_title_view);
        this.iconView = (ImageView) findViewById(R.id.in_call_notification_view_icon_view);
        this.actionButton = (ImageView) findViewById(R.id.in_call_notification_view_action_button);
        // Tapping the icon only hides the notification.
        this.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InCallNotificationView.this.service.hideInCallNotification(true);
            }
        });
        // Tapping elsewhere on the banner hides it and then opens the in-call screen, in that
        // order.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InCallNotificationView.this.service.hideInCallNotification(true);
                InCallNotificationView.this.service.showInCallScreen();
            }
        });
    }
}
