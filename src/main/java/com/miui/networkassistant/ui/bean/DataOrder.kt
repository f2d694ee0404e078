/*
 * Wraps a nullable list of traffic order entries.
 */
package com.miui.networkassistant.ui.bean

data class DataOrder(
    val trafficList: List<TrafficOrderList>?
)
