/*
 * Holds one disaster warning alert in a form that can pass between Android components through a
 * Parcel. The data class carries the alert's text fields plus typed EventType and Severity values.
 * writeToParcel and the Parcel constructor serialize those fields in one fixed order, writing the
 * two enums as Serializable, and CREATOR rebuilds instances from that stream. An extension
 * converts a DisasterAlertModel into a DisasterInfo by resolving its raw event code and severity
 * name into enum values and copying receivePosition.
 */
package com.miui.warningcenter.disasterwarning.model

import android.os.Parcel
import android.os.Parcelable

data class DisasterInfo(
    val description: String,
    val effective: String,
    val eventType: EventType,
    val eventTypeCN: String,
    val expires: String,
    val headline: String,
    val identifier: String,
    val msgType: String,
    val note: String,
    val referencesInfo: String,
    val sender: String,
    val severity: Severity,
    val warningType: String?,
    val instruction: String?,
    val province: String?,
    val city: String?,
    val county: String?,
    val location: String?
) : Parcelable {
    /**
     * Declared in the body rather than the constructor, so it is left out of the parcel, equals,
     * hashCode, toString and copy. An instance rebuilt from a parcel has it as "".
     */
    var receivePosition: String = ""

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other. A null written for a nullable field such as city comes back as "",
     * not null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readSerializable() as EventType,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readSerializable() as Severity,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(effective)
        parcel.writeSerializable(eventType)
        parcel.writeString(eventTypeCN)
        parcel.writeString(expires)
        parcel.writeString(headline)
        parcel.writeString(identifier)
        parcel.writeString(msgType)
        parcel.writeString(note)
        parcel.writeString(referencesInfo)
        parcel.writeString(sender)
        parcel.writeSerializable(severity)
        parcel.writeString(warningType)
        parcel.writeString(instruction)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(county)
        parcel.writeString(location)
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DisasterInfo> {
        override fun createFromParcel(parcel: Parcel): DisasterInfo {
            return DisasterInfo(parcel)
        }

        override fun newArray(size: Int): Array<DisasterInfo?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * An eventType code that matches no EventType maps to EventType.Other, and a severity that names
 * no Severity (in any case) maps to the lowest, Severity.blue.
 */
fun DisasterAlertModel.toDisasterInfo(): DisasterInfo {
    return DisasterInfo(
        description = description,
        effective = effective,
        eventType = EventType.values().firstOrNull { it.code == eventType } ?: EventType.Other,
        eventTypeCN = eventTypeCN,
        expires = expires,
        headline = headline,
        identifier = identifier,
        msgType = msgType,
        note = note,
        referencesInfo = referencesInfo,
        sender = sender,
        severity = Severity.values().firstOrNull { it.name.equals(severity, true) } ?: Severity.blue,
        warningType = warningType,
        instruction = instruction,
        province = province,
        city = city,
        county = county,
        location = location
    ).also {
        // Set after construction because receivePosition is not a constructor parameter.
        it.receivePosition = receivePosition
    }
}
