/*
 * Carries one report as plain get/set properties, with no checks and no logic. The doubles and
 * time default to 0 and the strings to null until they are set, and every setter overwrites
 * without validation.
 */
package com.miui.policeassist;

/** One emergency-location report for the police service; sign covers the other fields. */
public class EPSRequestBean {
    private String source;
    private String caller;
    private String called;
    private String device;
    private String method;
    private String type;
    /**
     * Plain double with no range check; 0 is the value before anything is set.
     */
    private double lng;
    private double lat;
    private double hAccuracy;
    private double vAccuracy;
    private double altitude;
    private String address;
    /**
     * No unit or epoch is fixed by this class; it stores whatever long it is given.
     */
    private long time;
    private String extra;
    /**
     * The class comment says sign covers the other fields, so it belongs last: changing any field
     * after setSign leaves the sign stale.
     */
    private String sign;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double gethAccuracy() {
        return hAccuracy;
    }

    public void sethAccuracy(double hAccuracy) {
        this.hAccuracy = hAccuracy;
    }

    public double getvAccuracy() {
        return vAccuracy;
    }

    public void setvAccuracy(double vAccuracy) {
        this.vAccuracy = vAccuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
