/*
 * Holds a mutable total and workSize pair, protected by @Keep.
 */
package com.miui.optimizecenter.storage.model

import androidx.annotation.Keep

@Keep
data class StorageSizeBean(var total: Long, var workSize: Long)
