/*
 * Task is a Parcelable task record with three strings, two mutable ints and a list of Condition
 * objects. The fields are written and read back in a fixed order, and each Condition is nested
 * through Condition's own parcel code.
 */
package com.miui.autotask.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class Task(
    val channel: String,
    val userId: String,
    val sceneId: String,
    var enable: Int,
    var triggerRule: Int,
    val conditions: List<Condition>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must stay in step with the Parcel constructor: three strings, two ints,
     * then the condition list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel)
        parcel.writeString(userId)
        parcel.writeString(sceneId)
        parcel.writeInt(enable)
        parcel.writeInt(triggerRule)
        parcel.writeTypedList(conditions)
    }

    companion object CREATOR : Parcelable.Creator<Task> {
        override fun createFromParcel(source: Parcel) = Task(source)

        override fun newArray(size: Int) = arrayOfNulls<Task>(size)
    }

    /**
     * The ints are read directly with no fallback. Null strings become empty strings, and a null
     * condition list becomes an empty ArrayList.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(Condition.CREATOR) ?: ArrayList()
    )
}
