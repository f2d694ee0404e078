/*
 * Holds a response's integer return code and message, both non-null.
 */
package com.miui.networkassistant.ui.bean

class AgreeBean(val rtnCode: Int, val rtnMsg: String)
