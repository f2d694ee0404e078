/*
 * Stateless implementations of the warning maths. Distances come from the haversine formula on a
 * sphere of radius 6371 km, the S-wave speed is 3.55 km/s, and intensity is an integer.
 */
package com.miui.earthquakewarning.algorithms;

/**
 * The algorithms of the first (mainland) warning policy, and the fallback of
 * EarthquakeAlgorithmsManager. Unlike V2 it uses the focal depth for the S-wave travel time and
 * the longitude to pick the eastern or western intensity attenuation (split at 105 degrees east).
 */
public class EarthquakeAlgorithmsV1 implements EarthquakeAlgorithms {

    private static final double V_S = 3.55D;
    private static final int R = 6371;
    private static final double EAST_WEST_BORDER = 105D;

    @Override
    public double alertTime(double predictIntensity, double distance, double depth, long originTimeInMillis, long timeInMillis) {
        // Seconds until the S wave, travelling from the focus, reaches the user.
        return distanceFromFocus(distance, depth) / V_S - (timeInMillis - originTimeInMillis) / 1000D;
    }

    @Override
    public int intensity(double depth, double magnitude, double longitude, double distance) {
        // Long-axis intensity attenuation of eastern and western China; never below 1.
        double value = longitude >= EAST_WEST_BORDER
                ? 5.019D + 1.446D * magnitude - 4.136D * Math.log10(distance + 24D)
                : 5.253D + 1.398D * magnitude - 4.164D * Math.log10(distance + 26D);
        // For example, in the east, magnitude 6 at distance 76 gives 5.019 + 8.676 − 8.272 ≈ 5.42,
        // which rounds to 5.
        return Math.max((int) Math.round(value), 1);
    }

    @Override
    public float distanceFromEpicenter(double longitude1, double latitude1, double longitude2, double latitude2) {
        double lat1 = Math.toRadians(latitude1);
        double lat2 = Math.toRadians(latitude2);
        // Haversine: a is the squared sine of half the central angle. atan2 turns it into that
        // angle, and multiplying by R gives kilometres.
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(longitude2 - longitude1) / 2), 2);
        return (float) (2 * R * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    @Override
    public float distanceFromFocus(double horizontalDistance, double depth) {
        // The straight-line distance to the focus, treating the surface distance and the depth as
        // the two legs of a right triangle.
        return (float) Math.sqrt(horizontalDistance * horizontalDistance + depth * depth);
    }
}
