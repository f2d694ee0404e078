/*
 * Shifts a latitude/longitude pair by a computed offset when it lies inside a fixed bounding box,
 * and returns it unchanged otherwise. toGcj02 tests the box with isOutOfChina, then calcOffset
 * evaluates transformLat and transformLng on the point taken relative to 35, 105 and turns both
 * results into degree offsets using radius constants and the latitude.
 */
package app.autotask;

import com.miui.autotask.bean.LatLng;

public abstract class GeoUtils {
    public static boolean isOutOfChina(double d, double d2) {
        // d is latitude and d2 longitude, the same order toGcj02 passes them. Values exactly on a
        // bound count as inside, because only strict comparisons reject.
        return d2 < 72.004d || d2 > 137.8347d || d < 0.8293d || d > 55.8271d;
    }

    // Latitude and longitude offsets, in degrees, for the given coordinate pair.
    public static double[] calcOffset(double wgLat, double wgLon) {
        // Example: at latitude 35, longitude 105, x and y are both 0, so every sine term vanishes
        // and transformLat gives -100 while transformLng gives 300.
        double dLat = transformLat(wgLon - 105.0d, wgLat - 35.0d);
        double dLon = transformLng(wgLon - 105.0d, wgLat - 35.0d);
        double radLat = (wgLat / 180.0d) * 3.141592653589793d;
        double magic = Math.sin(radLat);
        // At the equator the sine is 0, so magicFactor and sqrtMagic are both 1 and the divisors
        // reduce to the bare radius constants times pi over 180.
        double magicFactor = 1.0d - (0.00669342162296594323d * magic * magic);
        double sqrtMagic = Math.sqrt(magicFactor);
        return new double[]{(dLat * 180.0d) / ((6335552.717000426d / (magicFactor * sqrtMagic)) * 3.141592653589793d), (dLon * 180.0d) / ((6378245.0d / sqrtMagic) * Math.cos(radLat) * 3.141592653589793d)};
    }

    public static LatLng toGcj02(double wgLat, double wgLon) {
        // Outside the box the result is a new LatLng carrying the same two values.
        if (isOutOfChina(wgLat, wgLon)) {
            return new LatLng(wgLat, wgLon);
        } else {
            double[] offset = calcOffset(wgLat, wgLon);
            return new LatLng(wgLat + offset[0], wgLon + offset[1]);
        }
    }

    private static double transformLat(double x, double y) {
        return (-100.0d) + (2.0d * x) + (3.0d * y) + (0.2d * y * y) + (0.1d * x * y) + (0.2d * Math.sqrt(Math.abs(x))) + (((Math.sin((6.0d * x) * 3.141592653589793d) * 20.0d) + (Math.sin((2.0d * x) * 3.141592653589793d) * 20.0d)) * 2.0d) / 3.0d + (((Math.sin(3.141592653589793d * y) * 20.0d) + (Math.sin((y / 3.0d) * 3.141592653589793d) * 40.0d)) * 2.0d) / 3.0d + (((Math.sin((y / 12.0d) * 3.141592653589793d) * 160.0d) + (Math.sin((3.141592653589793d * y) / 30.0d) * 320.0d)) * 2.0d) / 3.0d;
    }

    private static double transformLng(double x, double y) {
        return 300.0d + x + (2.0d * y) + (0.1d * x * x) + (0.1d * x * y) + (0.1d * Math.sqrt(Math.abs(x))) + (((Math.sin((6.0d * x) * 3.141592653589793d) * 20.0d) + (Math.sin((2.0d * x) * 3.141592653589793d) * 20.0d)) * 2.0d) / 3.0d + (((Math.sin(3.141592653589793d * x) * 20.0d) + (Math.sin((x / 3.0d) * 3.141592653589793d) * 40.0d)) * 2.0d) / 3.0d + (((Math.sin((x / 12.0d) * 3.141592653589793d) * 150.0d) + (Math.sin((x / 30.0d) * 3.141592653589793d) * 300.0d)) * 2.0d) / 3.0d;
    }
}
