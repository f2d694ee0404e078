/*
 * Checks that a call's parcel has been read to the end.
 */
package parcel;

import android.os.Parcel;

/** Checks that a call's arguments were read to the end. */
public final class ParcelValidator {
    private ParcelValidator() {
    }

    public static void validate(Parcel data) {
        // Throws if unread bytes remain, so an argument list that is longer than expected is
        // rejected.
        data.enforceNoDataAvail();
    }
}
