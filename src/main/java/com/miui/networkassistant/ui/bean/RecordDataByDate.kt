/*
 * Groups orders by the year and month of createTime. dateRecordList keeps one group per month, and
 * mutipleList is the matching flat row list: for each month, a TitleBean, then its orders, then an
 * EndLineBean.
 */
package com.miui.networkassistant.ui.bean

import java.util.ArrayList
import java.util.Calendar

class RecordDataByDate {
    private val calendar = Calendar.getInstance()
    val dateRecordList :ArrayList<RecordAndDate> = arrayListOf()
    val mutipleList :ArrayList<BaseRecordBean> = arrayListOf()
    fun addDateRecord(comeRecords: ArrayList<RecordBean.OrderBean>) {
        comeRecords.forEach {
            calendar.timeInMillis = it.createTime
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            // number of list items after the matched month's group (title + records + end line per month)
            var size = 0
            // Walks the groups from the last added back to the first, so size counts only the rows
            // of groups after the match.
            for (record in dateRecordList.reversed()) {
                if (record.year == year && record.month == month) {
                    // Puts the order just before the matched group's end line. With month A
                    // holding 2 orders and month B holding 1, there are 7 rows; B adds 3 to size,
                    // so an A order gets pos 7-3-1=3, which is A's end line.
                    var pos = mutipleList.size - size - 1
                    mutipleList.add(pos ,it)
                    record.thisMonthRecords.add(it)

                    return@forEach
                }
                size+=record.thisMonthRecords.size+2
            }
            // For an unseen month, all three inserts use the same pos, so the reverse insert order
            // leaves title, order, end line.
            val pos = mutipleList.size
            dateRecordList.add(RecordAndDate(year,month).apply { thisMonthRecords.add(it) })
            mutipleList.add(pos ,EndLineBean())
            mutipleList.add(pos ,it)
            mutipleList.add(pos ,TitleBean(year,month))
        }

    }

    fun resetDateRecord(){
        dateRecordList.clear()
        mutipleList.clear()
    }
}
