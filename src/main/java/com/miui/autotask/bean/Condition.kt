/*
 * Condition is a Parcelable holder for three strings: an instance id, a type id and a JSON
 * payload. The secondary constructor reads the fields in the order writeToParcel writes them.
 */
package com.miui.autotask.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class Condition(val instanceId: String, val typeId: String, val jsonStr: String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(instanceId)
        parcel.writeString(typeId)
        parcel.writeString(jsonStr)
    }

    companion object CREATOR : Parcelable.Creator<Condition> {
        override fun createFromParcel(parcel: Parcel) = Condition(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Condition>(size)
    }

    /**
     * A null string read from the parcel becomes an empty string, so the fields are never null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )
}
