/*
 * Models a result made of an error code, a message and an optional Data holding a page of orders,
 * a creation time and a last-page flag. Success is judged from errCode alone, so data can still be
 * null when isSucceed is true.
 */
package com.miui.networkassistant.ui.bean

import java.util.ArrayList

data class RecordBean(
    val data: RecordBean.Data?,
    val errCode: Int,
    val errMsg: String?
) {
    data class Data(
        val trafficOrderCreateTime: Long?,
        val trafficOrder: ArrayList<OrderBean>?,
        val lastPage: Boolean?
    )

    /**
     * OrderBean implements BaseRecordBean so RecordDataByDate can keep orders, titles and end
     * lines in one list. RecordDataByDate reads its createTime as epoch milliseconds to find the
     * year and month.
     */
    class OrderBean(
        val carrier : String?,
        val phoneNumber: String?,
        val productTitle1: String?,
        val partnerOrderId: String?,
        val salePrice: Long,
        val payFee: Long,
        val orderStatus: String?,
        val orderStatusDesc: String?,
        val payFeeDesc: String?,
        val customerServiceUrl: String?,
        val createTime: Long,

        var simInfoId:Long = 0L,
        var areaName:String?,
        var productType:String?,
        var remainTimeLong:Long = 0L,
        var remainTraffic:Long = 0L,
        var totalTraffic:Long = 0L,
        var validEndTime:String?,
        var validEndTimeLong:Long = 0L,
        var useStartTime:Long = 0L,
        var useEndTime:Long = 0L,
        var areaId:Int = 0,
        var limitStatus:Int = 0,
        var simStatus:Int = 0,
        var hasFeedback:Boolean = false,
        var feedbackUrl:String?,
        var trafficKeyWord:String?,
        var trafficDesc:String?,
        var thisModel:Boolean = true,
        var model:String?,
        var simStatusStr:String?,
        var totalBuyDays:Int = 0,
        var orderAmount:String?
    ):BaseRecordBean

    /**
     *  此接口业务码。 0-操作成功
     */
    val isSucceed: Boolean
        get() = this.errCode == 0


}
