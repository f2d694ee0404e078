/*
 * Contract for the earthquake calculations: remaining alert time, distance between two
 * longitude/latitude points, distance to the focus, and an integer intensity estimate.
 */
package com.miui.earthquakewarning.algorithms;

public interface EarthquakeAlgorithms {
    double alertTime(double predictIntensity, double distance, double depth, long originTimeInMillis, long timeInMillis);

    float distanceFromEpicenter(double longitude1, double latitude1, double longitude2, double latitude2);

    float distanceFromFocus(double horizontalDistance, double depth);

    int intensity(double depth, double magnitude, double longitude, double distance);
}
