/*
 * Decides from its class of device whether a Bluetooth device is a game controller; a single
 * shared instance with no state.
 */
package com.miui.soltezo.utils;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

/** Tells a game controller (joystick or gamepad) among the Bluetooth devices that connect. */
public final class BluetoothDeviceChecker {
    public static final BluetoothDeviceChecker INSTANCE = new BluetoothDeviceChecker();
    // Peripheral major class with the joystick and gamepad minor classes.
    private static final int JOYSTICK = 0x0504;
    private static final int GAMEPAD = 0x0508;

    private BluetoothDeviceChecker() {
    }

    /**
     * A device that reports no class is not a controller; otherwise the whole device class must
     * equal one of the two constants exactly, so any other peripheral gives false.
     */
    public final boolean isGameDevice(Context context, BluetoothDevice device) {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        if (bluetoothClass == null) {
            return false;
        }
        int deviceClass = bluetoothClass.getDeviceClass();
        return deviceClass == JOYSTICK || deviceClass == GAMEPAD;
    }
}
