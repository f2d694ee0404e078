/*
 * Holds six integer values read from or written to JSON by Gson under the same key names, and can
 * be passed between Android components as a Parcelable.
 */
package com.xiaomi.security.xsof.frauddetection.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CurrentFraudMetadata(
    @SerializedName("screenSharing")
    val screenSharing: Int,
    @SerializedName("voipCalling")
    val voipCalling: Int,
    @SerializedName("voipFraudCalling")
    val voipFraudCalling: Int,
    @SerializedName("simCardCalling")
    val simCardCalling: Int,
    @SerializedName("simCardFraudCalling")
    val simCardFraudCalling: Int,
    @SerializedName("callForwarding")
    val callForwarding: Int
) : Parcelable
