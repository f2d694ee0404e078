/*
 * Holds a product's category fields and two nullable CardSData lists; only dataFlag can change
 * after construction.
 */
package com.miui.networkassistant.ui.base

import com.miui.networkassistant.ui.bean.CardSData

data class CommonProduct (
    val category: String?,
    val categoryDesc: String?,
    val textColor: String?,
    var dataFlag: String?,
    val bindToNumber: Int?,
    val data : List<CardSData>?,
    val activityData : List<CardSData>?
) {
}
