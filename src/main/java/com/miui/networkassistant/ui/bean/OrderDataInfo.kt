/*
 * Holds nullable order fields: partner order id, prices, product titles, payment status, fee
 * description and time.
 */
package com.miui.networkassistant.ui.bean

data class OrderDataInfo(
    val partnerProductOrderId: String?,
    val salePrice: String?,
    val payFee: String?,
    val productTitle1: String?,
    val productTitle2: String?,
    val payStatus: String?,
    val payFeeDesc: String?,
    val payTime: String?
)
