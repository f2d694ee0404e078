/*
 * Turns a byte count into a scaled number string and a 1024-based unit label (GB, MB or KB),
 * either as a pair or joined into one string. formatBytes delegates to formatBytesPair, which
 * picks the unit and passes the scaled value to textFormat.
 */
package com.miui.networkassistant.service.tm

import android.util.Pair
import java.math.RoundingMode
import java.text.DecimalFormat

object FormatBytesUtil {
    const val KB = 1024L
    const val MB = KB * KB
    const val GB = KB * MB

    /**
     * "#0.0#" keeps one or two decimals, rounded half up, so 1.5 becomes "1.5" and 1.234 becomes
     * "1.23". A result that rounds to zero collapses to "0".
     */
    private fun textFormat(f: Double, unit: String): Pair<String, String> {
        val format = DecimalFormat("#0.0#")
        format.roundingMode = RoundingMode.HALF_UP
        var result = format.format(f)

        if (result == "0.0" || result == "0.00") {
            result = "0"
        }

        return Pair(result, unit)
    }

    fun formatBytes(bytes: Long): String {
        val pair = formatBytesPair(bytes)
        return pair.first + pair.second
    }

    fun formatBytesPair(bytes: Long): Pair<String, String> {
        val scaleValue: Double
        val unitText: String

        if (bytes >= GB) {
            scaleValue = bytes * 1.0 / GB
            unitText = "GB"
        } else if (bytes >= MB) {
            scaleValue = bytes * 1.0 / MB
            unitText = "MB"
        } else {
            scaleValue = bytes * 1.0 / KB
            unitText = "KB"
        }

        // 最多保留 2 位小数
        return textFormat(scaleValue, unitText)
    }
}
