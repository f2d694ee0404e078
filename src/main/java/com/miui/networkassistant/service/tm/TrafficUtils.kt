/*
 * Reads received and transmitted byte totals for one uid from a SparseArray of per-uid maps keyed
 * "rxBytes" and "txBytes".
 */
package com.miui.networkassistant.service.tm

import android.util.Log
import android.util.SparseArray

object TrafficUtils {
    private const val TAG = "TrafficUtils"

    fun getDataUseForUidArray(
        sparseArray: SparseArray<Map<String, Long>>,
        uid: Int
    ): Array<Long> {
        // Returns [rx, tx]. A uid absent from the array gives [0, 0], but a present map missing
        // either key throws.
        var netDataUse = arrayOf(0L, 0L)
        val value = sparseArray[uid]
        if (value != null) {
            netDataUse[0] = value["rxBytes"]!!
            netDataUse[1] = value["txBytes"]!!
        }
        return netDataUse
    }

    fun getMobileDataUseForUid(sparseArray: SparseArray<Map<String, Long>>, uid: Int): Long {
        // Returns rx plus tx, or -1 when the uid is absent, "rxBytes" is missing, or a missing
        // "txBytes" throws into the catch.
        try {
            if (sparseArray[uid] == null) {
                return -1
            } else {
                val result = sparseArray[uid]!!["rxBytes"]
                    ?.plus(sparseArray[uid]!!["txBytes"]!!)

                Log.d(TAG, "getMobileDataUseForUid: $result")

                return result ?: -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }
}
