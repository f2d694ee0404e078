/*
 * Turns the Bluetooth adapter on or off. execute applies the switch state and revert applies its
 * opposite.
 */
package com.miui.autotask.taskitem;

import android.bluetooth.BluetoothAdapter;

import com.miui.common.utils.BluetoothUtils;
import com.miui.securitycenter.Application;

public class BluetoothResultItem extends BluetoothTaskItem {
    /**
     * If BluetoothUtils.setBluetoothRestrict returns true, the adapter is left alone. If the
     * adapter is already in the requested state, no enable or disable call is made.
     */
    private void setBluetoothEnabled(boolean on) {
        if (BluetoothUtils.setBluetoothRestrict(Application.I(), on)) {
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isEnabled() == on) {
            return;
        }
        if (on) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
    }

    @Override
    public String getKey() {
        return "key_bluetooth_result_item";
    }

    @Override
    public void execute() {
        setBluetoothEnabled(isSwitchOn());
    }

    @Override
    public void revert() {
        setBluetoothEnabled(!isSwitchOn());
    }
}
