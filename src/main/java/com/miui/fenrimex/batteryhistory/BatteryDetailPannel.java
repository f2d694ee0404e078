/*
 * Panel that inflates its layout, puts a BatteryHistoryView into the container and keeps that view
 * in step with two sources. MessageDispatcher notifies the panel, and message 10003 restores the
 * history view's range. When the host is PowerMainActivity, the panel registers a listener with
 * its history controller that stores each load's disposable list. Both registrations are undone in
 * onDetachedFromWindow.
 */
package com.miui.fenrimex.batteryhistory;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import battery.health.MessageDispatcher;

import com.miui.fenrimex.PowerMainActivity;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import com.miui.securitycenter.R;

public class BatteryDetailPannel extends RelativeLayout implements Observer {
    private Context context;
    private LinearLayout container;
    /**
     * Last disposable list delivered by the history controller; each load replaces it rather than
     * merging.
     */
    private List dataList;
    private BasePowerCardItem basePowerCardItem;
    private BatteryHistoryView batteryHistoryView;

    /**
     * Listener handed to the history controller; it keeps only the disposable list and ignores the
     * picker item and battery data.
     */
    private class DetailDataListener extends BasePowerCardItem {
        @Override
        public void onHistoryLoaded(BatteryHistoryLoader.ItemPickerItem loadResult, List batteryData, List disposableData) {
            dataList = disposableData;
        }
    }

    public BatteryDetailPannel(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BatteryDetailPannel(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        this.context = context;
        this.initView();
    }

    private void initView() {
        LayoutInflater.from(this.context).inflate(R.layout.battery_detail_pannel_view, this);
        this.container = (LinearLayout)this.findViewById(R.id.battery_detail_pannel_container);
        // initView runs only from the constructor, so this creates the history view once per
        // panel.
        if (this.batteryHistoryView == null) {
            this.batteryHistoryView = new BatteryHistoryView(this.context);
        }
        this.container.addView(this.batteryHistoryView);
        MessageDispatcher.getInstance().addObserver(this);
        this.basePowerCardItem = new DetailDataListener();
        // Only a PowerMainActivity host has a history controller here; in any other context
        // dataList is never filled.
        if (this.context instanceof PowerMainActivity) {
            ((PowerMainActivity)this.context).getHistoryController().addHistoryListener(this.basePowerCardItem);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on attach so that a panel detached and then re-attached resumes
        // receiving messages.
        MessageDispatcher.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageDispatcher.getInstance().deleteObserver(this);
        // The listener is removed under the same host check used to add it.
        if (this.basePowerCardItem != null && this.context instanceof PowerMainActivity) {
            ((PowerMainActivity)this.context).getHistoryController().removeHistoryListener(this.basePowerCardItem);
        }
    }

    @Override
    public void update(Observable observable, Object object) {
        if (object instanceof Message) {
            Message message = (Message)object;
            switch (message.what) {
                // The message's Bundle holds a range for the history view to restore; every other
                // code is ignored.
                case 10003: {
                    this.batteryHistoryView.restoreRange(message.getData());
                    break;
                }
            }
        }
    }
}
