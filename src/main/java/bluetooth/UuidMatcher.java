/*
 * Scans the array in order and stops at the first entry equal to the wanted UUID.
 */
package bluetooth;

import android.os.ParcelUuid;

/** Whether a device's or adapter's service UUIDs include a given one; a null list includes none. */
public final class UuidMatcher {
    private UuidMatcher() {
    }

    public static boolean contains(ParcelUuid[] uuids, ParcelUuid uuid) {
        if (uuids == null) {
            return false;
        }
        for (ParcelUuid candidate : uuids) {
            // equals is called on each entry, so a null wanted UUID never matches.
            if (candidate.equals(uuid)) {
                return true;
            }
        }
        return false;
    }
}
