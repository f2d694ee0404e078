package com.miui.networkassistant.ui.bean

/**
 * Either list may be null; an absent traffic product list is not an empty one.
 */
data class Data(
    val carrier: String?,
    val trafficProduct: List<TrafficProduct>?,
    val dataFlag: String?
)
