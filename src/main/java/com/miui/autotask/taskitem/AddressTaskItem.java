/*
 * Holds a location condition's place as a name plus a latitude and longitude, each a plain field
 * set and read through accessors, while each subclass supplies only the trigger type.
 */
package com.miui.autotask.taskitem;

/**
 * Base for location conditions: a place (name and coordinates) watched by a geofence. The trigger
 * type is the geofence state that fires the condition: 1043 on arriving, 1044 on leaving.
 */
public abstract class AddressTaskItem extends TaskItem {
    /**
     * Unset fields keep Java's defaults, null for the name and 0.0 for both coordinates.
     */
    private String address;
    private double latitude;
    private double longitude;

    public abstract int getTriggerType();

    @Override
    public boolean hasSwitch() {
        return false;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
