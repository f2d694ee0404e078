/*
 * Response holder with a status code, a message and an optional data payload.
 */
package com.miui.permcenter.permissions

import androidx.annotation.Keep

@Keep
data class ObviDorResponse(
    val code: Int,
    val msg: String,
    val data: Data?
)
