/*
 * Returns a location's estimated vertical accuracy in meters.
 */
package location.util;

import android.location.Location;

public abstract class LocationUtils
{

    public static float getVerticalAccuracy(Location location)
    {
        return location.getVerticalAccuracyMeters();
    }
}
