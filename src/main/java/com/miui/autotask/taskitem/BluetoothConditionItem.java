/*
 * The condition holds when the Bluetooth state last reported to the condition monitor being on
 * agrees with the switch.
 */
package com.miui.autotask.taskitem;

import android.bluetooth.BluetoothAdapter;

import autotask.AutoTaskConditionMonitor;

public class BluetoothConditionItem extends BluetoothTaskItem {
    @Override
    public String getKey() {
        return "key_bluetooth_condition_item";
    }

    @Override
    public boolean isConditionMet() {
        int modeLastTime = AutoTaskConditionMonitor.getInstance().getNotifyMode();
        return (modeLastTime == BluetoothAdapter.STATE_ON) == isSwitchOn();
    }
}
