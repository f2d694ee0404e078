@file:JvmName("FormatBytesUtilKt")

package com.miui.networkassistant.service.tm

/**
 * Strips a ".0" wherever it appears, e.g. "2.0" becomes "2", but also "1.05" becomes "15".
 */
fun String.removeDecimal0(): String {
    if (contains(".0")) {
        return replace(".0", "")
    }
    var result = this
    // Reached only when ".0" is absent, so ".00" can never match here.
    if (result.contains(".00")) {
        result = result.replace(".00", "")
    }

    return result
}
