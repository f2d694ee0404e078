/*
 * Floating confirmation panel with cancel and save buttons and a checkbox. Button taps are
 * forwarded to an ActionListener, and the checkbox serves as the floating-visible flag.
 * onFinishInflate wires whichever buttons exist, and setShowFloatingButtons and isFloatingVisible
 * write and read the same checkbox.
 */
package com.miui.soltezo.zenneto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.floating.ActionListener;
import app.floating.FloatingLayout;
import com.miui.securitycenter.R;

public class ShoulderNewConfigLayout extends FloatingLayout implements View.OnClickListener {
    private ActionListener actionListener;
    private CheckBox checkBox;
    private Button cancelButton;
    private Button confirmButton;
    private TextView descriptionView;

    public ShoulderNewConfigLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoulderNewConfigLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addOnLayoutChangeListener(View.OnLayoutChangeListener listener) {
        super.addOnLayoutChangeListener(listener);
    }

    @Override
    public boolean isFloatingVisible() {
        // Returns false when no checkbox was found, for example before inflation.
        return this.checkBox != null && this.checkBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while the layout is partly transparent, for example at alpha 0.5, so
        // only a fully opaque panel acts on them.
        if (this.getAlpha() < 1.0F) {
            return;
        }

        switch (v.getId()) {
            case R.id.cancel /*2131427779*/:
                // With no listener set, the tap is consumed and nothing else happens.
                if (this.actionListener != null) {
                    this.actionListener.onCancel();
                }
                break;
            case R.id.save /*2131427807*/:
                if (this.actionListener != null) {
                    this.actionListener.onConfirm();
                }
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.descriptionView = (TextView) this.findViewById(R.id.hint);
        this.cancelButton = (Button) this.findViewById(R.id.cancel);
        this.confirmButton = (Button) this.findViewById(R.id.save);
        // Each button is optional in the layout; a missing one is simply not wired.
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(this);
        }

        if (this.confirmButton != null) {
            this.confirmButton.setOnClickListener(this);
        }

        this.checkBox = (CheckBox) this.findViewById(R.id.confirm_checkbox);
    }

    @Override
    public void setOnActionEvent(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void setShowFloatingButtons(boolean show) {
        // Does nothing when no checkbox exists; otherwise this state is what isFloatingVisible
        // reads back.
        if (this.checkBox != null) {
            this.checkBox.setChecked(show);
        }

    }
}
