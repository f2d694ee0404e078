/*
 * Declares the callback that receives a card's purchase details for direct payment.
 */
package com.miui.networkassistant.viewholder

interface CardOnClickListener {
    fun directPay(
        phoneNum: String?,
        mProductId: String?,
        mDataSize: String?,
        mValidityPeriod: String?,
        mFee: String?
    )
}
