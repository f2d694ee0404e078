/*
 * Public-field data holder with no logic; arrays carries the samples, and lng and lat the place.
 */
package com.miui.earthquakewarning.model;

/** One batch of monitor sensor samples, with the device id, place and time it was taken. */
public class EwTranData {
    public String id;
    public double lng;
    public double lat;
    public long time;
    public float[] arrays;
}
