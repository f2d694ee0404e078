/*
 * Shared data for device-specific Bluetooth conditions. It holds a single device as a MAC address
 * and name, or several devices as an address-to-name map when isMultipleSelect is set. Subclasses
 * read whichever form the flag selects. The fields carry Gson serialized names.
 */
package com.miui.autotask.taskitem;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public abstract class BluetoothDeviceConditionItem extends TaskItem {
    @SerializedName("c")
    private String macAddress;

    @SerializedName("d")
    private String deviceName;

    // MAC address -> device name
    @SerializedName("multipleDevices")
    private Map<String, String> multipleDevices = new HashMap<>();

    @SerializedName("isMultipleSelect")
    private boolean isMultipleSelect;

    /**
     * Only the single-device MAC address is checked, so a multi-select item with no MAC address
     * reports no switch.
     */
    @Override
    public boolean hasSwitch() {
        return !TextUtils.isEmpty(getMacAddress());
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public Map<String, String> getMultipleDevices() {
        return multipleDevices;
    }

    /**
     * Joins the device names with a full-width comma and drops the trailing one. For example, two
     * devices named Car and Watch give "Car，Watch", in the map's iteration order. An empty map
     * yields an empty string.
     */
    protected String getMultipleDeviceNames() {
        StringBuilder multipleDeviceName = new StringBuilder();
        for (Map.Entry<String, String> entry : getMultipleDevices().entrySet()) {
            multipleDeviceName.append(entry.getValue()).append("，");
        }
        String multipleDeviceNames = multipleDeviceName.toString();
        if (multipleDeviceNames.length() > 0) {
            multipleDeviceNames = multipleDeviceNames.substring(0, multipleDeviceNames.length() - 1);
        }
        return multipleDeviceNames;
    }

    public boolean isMultipleSelect() {
        return isMultipleSelect;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
