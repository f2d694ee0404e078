/*
 * Carries an int command and a device name as a plain mutable pair. command starts at 0 and
 * deviceName at null until they are set.
 */
package com.miui.fenrimex.bean;

public class PowerContinuityCommandBean {
    private int command;
    private String deviceName;

    public int getCommand() {
        return this.command;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
