/*
 * Pairs a non-null DataInfo payload with a return code and an optional message.
 */
package com.miui.networkassistant.ui.bean

data class PayData(
    val `data`: DataInfo,
    val rtnCode: Int,
    val rtnMsg: String?
)
