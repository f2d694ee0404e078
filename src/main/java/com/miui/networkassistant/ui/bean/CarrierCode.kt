/*
 * Holds a non-null list of CarrierData entries, plus a return code and message.
 */
package com.miui.networkassistant.ui.bean

data class CarrierCode(val data: List<CarrierData>,
                       val rtnCode: Int,
                       val rtnMsg: String)
