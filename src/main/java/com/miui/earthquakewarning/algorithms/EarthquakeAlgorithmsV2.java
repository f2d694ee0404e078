/*
 * Haversine distance, straight-line focal distance, an intensity from magnitude minus a
 * log-distance term with a floor of 1, and remaining time from distance over V_S.
 */
package com.miui.earthquakewarning.algorithms;

public class EarthquakeAlgorithmsV2 implements EarthquakeAlgorithms {

    private static final double V_S = 3.55D;
    private static final int R = 6371;

    @Override
    public double alertTime(double predictIntensity, double distance, double depth, long originTimeInMillis, long timeInMillis) {
        // Elapsed milliseconds are integer-divided to whole seconds, e.g. 71 / 3.55 = 20, minus
        // 5500 / 1000 = 5, gives 15.
        return distance / V_S - (timeInMillis - originTimeInMillis) / 1000;
    }

    @Override
    public int intensity(double depth, double magnitude, double longitude, double distance){
        // E.g. magnitude 6 at distance 90: log10(10) = 1, so 6 - 4 = 2; at distance 0 it is
        // round(magnitude).
        return Math.max((int)Math.round(magnitude-4*Math.log10(distance/10+1)), 1);

    }

    @Override
    public float distanceFromEpicenter(double longitude1, double latitude1, double longitude2, double latitude2) {
        double lng1=deg2rad(longitude1);
        double lat1=deg2rad(latitude1);
        double lng2=deg2rad(longitude2);
        double lat2=deg2rad(latitude2);
        double delta_lat = lat2 - lat1;
        double delta_lng = lng2 - lng1;
        double a = Math.pow(Math.sin(delta_lat/2),2)+Math.cos(lat1)*Math.cos(lat2)*Math.pow(Math.sin(delta_lng/2),2);
        // 2 * atan2(sqrt(a), sqrt(1 - a)) is the central angle in radians, scaled by R.
        double distance=2*R*Math.atan2(Math.sqrt(a),Math.sqrt(1-a));
        return (float) distance;
    }

    @Override
    public float distanceFromFocus(double horizontalDistance, double depth) {
        return (float) Math.sqrt(horizontalDistance * horizontalDistance + depth * depth);
    }

    private static double deg2rad(double val) {
        return val*Math.PI/180;
    };
}
