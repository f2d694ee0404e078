/*
 * Holds seven nullable nested integer maps, one per event kind, which Gson fills from JSON keys
 * that match the property names. @Parcelize makes the object Parcelable, so it can be passed
 * between Android components. Callers pick one map by event name through getDurationMap.
 */
package com.xiaomi.security.xsof.frauddetection.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DurationFraudData(
    @SerializedName("screenShare")
    val screenShare: Map<Int, Map<Int, Int>>?,
    @SerializedName("voipCall")
    val voipCall: Map<Int, Map<Int, Int>>?,
    @SerializedName("voipFraudCall")
    val voipFraudCall: Map<Int, Map<Int, Int>>?,
    @SerializedName("simCall")
    val simCall: Map<Int, Map<Int, Int>>?,
    @SerializedName("simFraudCall")
    val simFraudCall: Map<Int, Map<Int, Int>>?,
    @SerializedName("overseasCall")
    val overseasCall: Map<Int, Map<Int, Int>>?,
    @SerializedName("virtualOperatorCall")
    val virtualOperatorCall: Map<Int, Map<Int, Int>>?
) : Parcelable  {

    fun getDurationMap(eventName: String)
            : Map<Int, Map<Int, Int>>? {
        // Names must match exactly. A map absent from the JSON stays null, but an unknown name
        // returns an empty map, so callers must handle both cases.
        return when (eventName) {
            "voipCall" -> voipCall
            "overseasCall" -> overseasCall
            "virtualOperatorCall" -> virtualOperatorCall
            "voipFraudCall" -> voipFraudCall
            "screenShare" -> screenShare
            "simFraudCall" -> simFraudCall
            "simCall" -> simCall
            else -> emptyMap()
        }
    }
}
