/*
 * Pairs a non-null OrderDataInfo payload with a return code and an optional message.
 */
package com.miui.networkassistant.ui.bean

data class OrderSuccessData(
    val data: OrderDataInfo,
    val rtnCode: Int,
    val rtnMsg: String?
)
