/*
 * Fires when a chosen Bluetooth device connects. With multi-select, any address key in the device
 * map counts. Otherwise the single stored MAC address is matched against the values kept by
 * AutoTaskConditionMonitor.
 */
package com.miui.autotask.taskitem;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import autotask.AutoTaskConditionMonitor;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.Map;
import java.util.Set;

public class BluetoothConnectDeviceConditionItem extends BluetoothDeviceConditionItem {

    @Override
    public int getIconResId() {
        return R.drawable.ic_task_bluetooth_connect_device_result;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.ic_task_small_bluetooth_connect_device_result;
    }

    @Override
    public String getKey() {
        return "key_bluetooth_connect_device_condition_item";
    }

    @Override
    public String getTitle() {
        String connectDeviceName;
        if (isMultipleSelect()) {
            connectDeviceName = getMultipleDeviceNames();
        } else {
            connectDeviceName = getDeviceName();
        }
        // An empty name list, for example multi-select with no devices, gives the any-device title
        // instead of a formatted name.
        return TextUtils.isEmpty(connectDeviceName)
                ? getStringRes(R.string.auto_task_bluetooth_anydevice_connect_result_title)
                : Application.I().getString(R.string.auto_task_bluetooth_connect_result_title, connectDeviceName);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_bluetooth_connect_condition_desc);
    }

    @Override
    public int getImageResId() {
        return R.drawable.ic_task_bluetooth_connect_device_result_large;
    }

    /**
     * Returns false while the adapter is off. Otherwise it returns true on the first map key found
     * among the monitor's connected addresses.
     */
    private boolean hasConnectedDevice() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            return false;
        }
        for (Map.Entry<String, String> entry : getMultipleDevices().entrySet()) {
            if (AutoTaskConditionMonitor.getInstance().getConnectedBluetoothAddresses().contains(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isConditionMet() {
        if (isMultipleSelect()) {
            return hasConnectedDevice();
        }
        // A non-empty getActivePackage value from the monitor is compared directly with the MAC
        // address. The connected-address set is consulted only when that value is empty.
        if (!TextUtils.isEmpty(AutoTaskConditionMonitor.getInstance().getActivePackage())) {
            return TextUtils.equals(getMacAddress(), AutoTaskConditionMonitor.getInstance().getActivePackage());
        }
        Set<String> bluetoothDeviceList = AutoTaskConditionMonitor.getInstance().getConnectedBluetoothAddresses();
        return bluetoothDeviceList.contains(getMacAddress());
    }
}
