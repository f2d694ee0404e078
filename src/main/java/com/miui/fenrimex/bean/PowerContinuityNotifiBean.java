/*
 * Plain data holder with no checks or logic. The level and time strings are kept as given, and
 * state is stored unchanged, so values other than 1 and 2 pass through as they are.
 */
package com.miui.fenrimex.bean;

/**
 * What a peer device is told about this one's saving mode: the state (1 asks to open, 2 says it
 * is on), and for state 1 the device name, battery level and time left.
 */
public class PowerContinuityNotifiBean {
    private int state;
    private String device;
    private String level;
    private String time;

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDevice() {
        return this.device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getLevel() {
        return this.level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
