/*
 * Holds one nullable Int-to-Int map for each fraud-related event category, filled from JSON
 * through the Gson key on each property. It can be handed between Android components as a
 * Parcelable. getEventMap lets callers pick one category's map by its string name.
 */
package com.xiaomi.security.xsof.frauddetection.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The generated Parcelable code writes all thirteen constructor maps, nulls included.
 */
@Parcelize
data class PastFraudData(
    @SerializedName("screenshot") val screenshot: Map<Int, Int>?,
    @SerializedName("screenShare") val screenShare: Map<Int, Int>?,
    @SerializedName("callForwarding") val callForwarding: Map<Int, Int>?,
    @SerializedName("airplaneMode") val airplaneMode: Map<Int, Int>?,
    @SerializedName("simFraudCall") val simFraudCall: Map<Int, Int>?,
    @SerializedName("voipFraudCall") val voipFraudCall: Map<Int, Int>?,
    @SerializedName("fraudUrl") val fraudUrl: Map<Int, Int>?,
    @SerializedName("financialApp") val financialApp: Map<Int, Int>?,
    @SerializedName("loanApp") val loanApp: Map<Int, Int>?,
    @SerializedName("conferenceApp") val conferenceApp: Map<Int, Int>?,
    @SerializedName("obviDor") val obviDor: Map<Int, Int>?,
    @SerializedName("suspiciousApp") val suspiciousApp: Map<Int, Int>?,
    @SerializedName("indistinguishableApp") val indistinguishableApp: Map<Int, Int>?
) : Parcelable {
    // Any event name not listed here, including "indistinguishableApp", yields an empty map.
    fun getEventMap(eventName: String): Map<Int, Int>? {
        // Matching is exact and case-sensitive against the same strings used as Gson keys. For
        // example, "screenshot" returns that map, while "Screenshot" returns an empty map. A known
        // name can still return null when Gson found no value for that key.
        return when (eventName) {
            "financialApp" -> financialApp
            "callForwarding" -> callForwarding
            "loanApp" -> loanApp
            "simFraudCall" -> simFraudCall
            "screenshot" -> screenshot
            "voipFraudCall" -> voipFraudCall
            "obviDor" -> obviDor
            "airplaneMode" -> airplaneMode
            "suspiciousApp" -> suspiciousApp
            "screenShare" -> screenShare
            "conferenceApp" -> conferenceApp
            "fraudUrl" -> fraudUrl
            else -> emptyMap()
        }
    }
}
