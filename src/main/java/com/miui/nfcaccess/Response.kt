/*
 * Wraps a server reply, where only code 0 counts as success and a null code fails.
 */
package com.miui.nfcaccess

import androidx.annotation.Keep

@Keep
data class Response<T>(val code: Int?, val msg: String?, val data: T) {
    companion object {
        const val CODE_SUCCEED = 0
    }

    val isSucceed get() = code == CODE_SUCCEED
}
