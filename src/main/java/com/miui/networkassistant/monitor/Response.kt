/*
 * Response envelope with error code, message and optional Data, kept from minification.
 */
package com.miui.networkassistant.monitor

import androidx.annotation.Keep

@Keep
data class Response(val errCode: String?, val data:  Data?, val errMsg: String?)
