// Stand-in for the location SDK's MiGeofence, written from its callers in this tree.
package com.xiaomi.gnss.polaris.geofence;

/** A circular geofence: where, how big, and which transitions are reported. */
public class MiGeofence {
    private String id;
    private double latitude;
    private double longitude;
    private int radius;
    private int transitionType;
    private int confidence;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getRadius() { return radius; }
    public void setRadius(int radius) { this.radius = radius; }
    public int getTransitionType() { return transitionType; }
    public void setTransitionType(int transitionType) { this.transitionType = transitionType; }
    public int getConfidence() { return confidence; }
    public void setConfidence(int confidence) { this.confidence = confidence; }
}
