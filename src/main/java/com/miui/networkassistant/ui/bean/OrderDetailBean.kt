/*
 * Response holding an error code, an optional message and optional order details; an error code of
 * zero marks success.
 */
package com.miui.networkassistant.ui.bean

data class OrderDetailBean (
    val errCode: Int,
    val errMsg: String?,
    val data: OrderDetailInfo?
) {
    /**
     * Success depends only on errCode, so data can still be null when this returns true.
     */
    fun isSucceed(): Boolean = (errCode == 0)

    data class OrderDetailInfo(
        val orderId: String?,            // 订单id
        val orderStatus: String?,        // 订单状态
        val orderStatusName: String?,    // 订单状态name
        val orderStatusDesc: String?,    // 订单状态描述
        val operatorName: String?,       // 运营商名称
        val productName: String?,        // 商品名
        val phoneNumber: String?,        // 手机号
        val buyTime: String?,            // 购买时间
        val paidFee: String?             // 总费用
    )
}
