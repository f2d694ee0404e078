/*
 * Keeps one fixed, immutable set of four runtime permissions and hands the same set to every
 * caller.
 */
package permissions;

import android.Manifest;

import java.util.Set;

/** The runtime permissions the platform lets the user grant for one time only. */
public final class OneTimePermissions {
    /**
     * Set.of makes the set immutable, so callers can't add or remove entries through the returned
     * reference.
     */
    private static final Set<String> ONE_TIME_PERMISSIONS = Set.of(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

    private OneTimePermissions() {
    }

    /** Location, camera and microphone: the groups the system offers "only this time" for. */
    public static Set<String> getOneTimePermissions() {
        return ONE_TIME_PERMISSIONS;
    }
}
