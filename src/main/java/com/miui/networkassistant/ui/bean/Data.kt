/*
 * Carrier name, its nullable list of traffic products, and a data flag.
 */
package com.miui.networkassistant.ui.bean

import com.miui.networkassistant.ui.base.CommonProduct

data class Data(
    val carrier: String?,
    val trafficProduct: List<CommonProduct>?,
    val dataFlag: String?
)
