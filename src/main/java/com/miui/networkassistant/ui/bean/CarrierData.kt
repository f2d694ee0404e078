/*
 * Pairs a carrier name with its list of segment strings.
 */
package com.miui.networkassistant.ui.bean

data class CarrierData(val carrierName: String,
                       val segmentList: List<String>)
