/*
 * Pairs a year and month with a mutable OrderBean list; each default is a fresh empty list.
 */
package com.miui.networkassistant.ui.bean

data class RecordAndDate(
    val year: Int,
    val month: Int,
    val thisMonthRecords: ArrayList<RecordBean.OrderBean> = arrayListOf()
)
