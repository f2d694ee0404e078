/*
 * Fires when a chosen Bluetooth device disconnects. Single-device and multi-select modes are read
 * as in the base class. When the adapter is off, every device in the monitor's connected snapshot
 * counts as disconnected. When it is on, the monitor's getInactivePackage value must match the
 * device.
 */
package com.miui.autotask.taskitem;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import autotask.AutoTaskConditionMonitor;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.Map;

public class BluetoothDisconnectDeviceConditionItem extends BluetoothDeviceConditionItem {

    @Override
    public int getIconResId() {
        return R.drawable.ic_task_bluetooth_disconnect_device_result;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.ic_task_small_bluetooth_disconnected_result;
    }

    @Override
    public String getKey() {
        return "key_bluetooth_disconnect_device_condition_item";
    }

    @Override
    public String getTitle() {
        String connectDeviceName;
        if (isMultipleSelect()) {
            connectDeviceName = getMultipleDeviceNames();
        } else {
            connectDeviceName = getDeviceName();
        }
        // The title always uses the disconnect format, even when the name list is empty or null.
        return Application.I().getString(R.string.auto_task_bluetooth_disconnect_result_title, connectDeviceName);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_bluetooth_disconnect_condition_desc);
    }

    @Override
    public int getImageResId() {
        return R.drawable.ic_task_bluetooth_disconnect_device_result_large;
    }

    /**
     * With the adapter off, any selected device present in the snapshot is treated as just
     * disconnected. With it on, the getInactivePackage value must be one of the map's keys.
     */
    private boolean hasDisconnectedDevice() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            for (Map.Entry<String, String> entry : getMultipleDevices().entrySet()) {
                if (AutoTaskConditionMonitor.getInstance().getConnectedBluetoothSnapshot().contains(entry.getKey())) {
                    return true;
                }
            }
            return false;
        }
        String packageName = AutoTaskConditionMonitor.getInstance().getInactivePackage();
        return getMultipleDevices().containsKey(packageName);
    }

    @Override
    public boolean isConditionMet() {
        if (isMultipleSelect()) {
            return hasDisconnectedDevice();
        }
        // The single-device check mirrors the multi-select check: the snapshot when the adapter is
        // off, and an exact MAC match otherwise.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return AutoTaskConditionMonitor.getInstance().getConnectedBluetoothSnapshot().contains(getMacAddress());
        }
        return TextUtils.equals(getMacAddress(), AutoTaskConditionMonitor.getInstance().getInactivePackage());
    }
}
