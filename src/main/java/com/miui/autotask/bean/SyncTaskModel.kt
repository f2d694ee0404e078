/*
 * SyncTaskModel parcels a channel, a user id and a list of Task objects. Each Task is written and
 * read through its own Parcelable implementation.
 */
package com.miui.autotask.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class SyncTaskModel(
    val channel: String,
    val userId: String,
    val taskList: List<Task>,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel)
        parcel.writeString(userId)
        // Writes the list size and then each Task through Task.writeToParcel.
        parcel.writeTypedList(taskList)
    }

    companion object CREATOR : Parcelable.Creator<SyncTaskModel> {
        override fun createFromParcel(parcel: Parcel) = SyncTaskModel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<SyncTaskModel>(size)
    }

    /**
     * Rebuilds the list with Task.CREATOR; a null list becomes an empty ArrayList.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createTypedArrayList(Task.CREATOR) ?: ArrayList()
    )
}
