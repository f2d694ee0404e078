/*
 * Each call appends one int, so the field order must match the reader's; writeBool only forwards
 * to writeBoolean.
 */
package com.miui.permission;

import android.os.Parcel;

/** Writes a boolean as one int (1 or 0), the encoding ParcelBoolReader reads. */
public class ParcelBoolWriter {
    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeBool(Parcel parcel, boolean value) {
        writeBoolean(parcel, value);
    }
}
