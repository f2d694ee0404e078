/*
 * Each call consumes one int, so reads must follow the write order; readBool only forwards to
 * readBoolean.
 */
package com.miui.permission;

import android.os.Parcel;

/** Reads a boolean written by ParcelBoolWriter: one int, non-zero for true. */
public class ParcelBoolReader {
    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static boolean readBool(Parcel parcel) {
        return readBoolean(parcel);
    }
}
