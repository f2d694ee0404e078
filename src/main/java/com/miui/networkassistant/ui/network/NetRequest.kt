/*
 * Thin front for BaseNetRequest that queues each get or post as a task on ThreadPool's pool. That
 * task calls BaseNetRequest, which schedules the actual request on the pool again and reports to
 * the callback on the UI thread.
 */
package com.miui.networkassistant.ui.network

import com.miui.networkassistant.ui.thread.ThreadPool

object NetRequest {

    fun <T> get(
        path: String,
        params: HashMap<String, String>?,
        clazz: Class<T>?,
        callback: BaseNetRequest.Callback<T>,
        needAddParams: Boolean? = false
    ) {

        ThreadPool.runOnPool { BaseNetRequest.get(path, params, clazz, callback) }
    }

    fun <T> post(
        path: String,
        params: HashMap<String, String>?,
        clazz: Class<T>?,
        callback: BaseNetRequest.Callback<T>,
        needAddParams: Boolean? = false
    ) {
        ThreadPool.runOnPool { BaseNetRequest.post(path, params, clazz, callback) }
    }
}
