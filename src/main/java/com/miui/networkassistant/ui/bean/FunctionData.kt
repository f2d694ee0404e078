/*
 * Pairs a FunctionBanner payload with its accompanying error code and message.
 */
package com.miui.networkassistant.ui.bean

data class FunctionData(val data: FunctionBanner,val errCode: Int,val errMsg: String)
