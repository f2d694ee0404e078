/*
 * Pairs a package name with SHA-256 values; the list form is joined by commas, and a null list
 * stays null.
 */
package com.miui.nfcaccess

import androidx.annotation.Keep

/**
 * 应用包名，以及sha256
 * 如果是多个，是以“,”分割 空格不支持
 */
@Keep
data class AppInfo(
    val packageName: String?,
    val sha256: String?
) {
    constructor(packageName: String?, sha256List: List<String>?) : this(packageName, sha256List?.joinToString(separator = ","))
}
