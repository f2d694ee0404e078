/*
 * Payment fields for one order: nonce, pay type, pay URL, order id.
 */
package com.miui.networkassistant.ui.bean

data class DataInfo(
    val nonce: String?,
    val payType: String?,
    val payURL: String?,
    val productOrderId: String?
)
