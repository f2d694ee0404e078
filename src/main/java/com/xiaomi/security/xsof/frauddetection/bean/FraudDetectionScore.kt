/*
 * Carries a score as a string, parcelable between Android components.
 */
package com.xiaomi.security.xsof.frauddetection.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FraudDetectionScore(val score: String) : Parcelable
