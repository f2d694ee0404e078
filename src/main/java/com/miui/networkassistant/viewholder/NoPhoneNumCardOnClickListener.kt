/*
 * Declares the callback a card uses to request a phone number, passing its data and position.
 */
package com.miui.networkassistant.viewholder

import com.miui.networkassistant.ui.bean.CardSData

interface NoPhoneNumCardOnClickListener {
    fun clickSetPhoneNum(
        carrier: String?,
        data: CardSData,
        position: Int,
        cardOnClickListener: CardOnClickListener?,
        mPolicy: String,
        needDisplay: Boolean
    )
}
