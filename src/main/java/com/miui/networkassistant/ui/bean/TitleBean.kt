/*
 * Mutable year and month pair, usable wherever a BaseRecordBean is expected.
 */
package com.miui.networkassistant.ui.bean

class TitleBean(var year: Int,var month: Int) : BaseRecordBean
