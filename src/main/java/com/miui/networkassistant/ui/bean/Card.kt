/*
 * Wraps an optional Data payload with a return code and nullable message.
 */
package com.miui.networkassistant.ui.bean

data class Card(val data: Data?,
                val rtnCode: Int,
                val rtnMsg: String?)
