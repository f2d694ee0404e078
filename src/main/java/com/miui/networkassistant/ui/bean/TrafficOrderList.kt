/*
 * One order record: the two amounts are non-null Long values, while identifiers, status and
 * createTime are nullable strings.
 */
package com.miui.networkassistant.ui.bean

data class TrafficOrderList(

    val carrier: String?,

    val phoneNumber: String?,

    val productTitle1: String?,

    val partnerOrderId: String?,

    val salePrice: Long,

    val payFee: Long,

    val orderStatus: String?,

    val orderStatusDesc: String?,

    val createTime: String?

)
