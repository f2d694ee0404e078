@file:JvmName("FormatBytesUtilKt")

package com.miui.networkassistant.service.tm

/**
 * Strips a ".0" or ".00" that ends a number, e.g. "2.0" becomes "2", while "1.05" is kept.
 */
fun String.removeDecimal0(): String {
    if (contains(".0")) {
        return replace(Regex("\\.00?(?!\\d)"), "")
    }
    var result = this
    // Reached only when ".0" is absent, so ".00" can never match here.
    if (result.contains(".00")) {
        result = result.replace(".00", "")
    }

    return result
}
