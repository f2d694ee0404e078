/*
 * Wraps a response: its payload in data, plus the rtnCode and rtnMsg fields.
 */
package com.miui.networkassistant.ui.bean

data class RecommendBean(
    val data: RecommendData,
    val rtnCode: Int,
    val rtnMsg: String
)
