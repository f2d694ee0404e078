/*
 * Plain class without generated equals or copy; unlike the others, rtnMsg is non-null.
 */
package com.miui.networkassistant.ui.bean

class PolicyCode(
    val data: PolicyData,
    val rtnCode: Int,
    val rtnMsg: String
)
