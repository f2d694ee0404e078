/*
 * Holds per-package popup text, a flag and a risk category; every field has a default.
 */
package com.miui.permcenter.permissions

import androidx.annotation.Keep

@Keep
data class Data(
    val packageName: String = "",
    val authPermissionToSecOpenPopup: Boolean = false,
    val authPermissionToSecTitle: String = "",
    val authPermissionToSecText: String = "",
    val riskCategory: Int = -1
)
