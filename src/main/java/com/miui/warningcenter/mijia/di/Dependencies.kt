/*
 * Builds app-wide shared objects once, on first access: coroutine dispatchers, one OkHttpClient,
 * the remote API built on it, and an AlertWindowRepository fed by the MijiaDatasource singleton,
 * that API and the IO dispatcher. Properties initialize in declaration order, so anything a later
 * property uses must stay above it.
 */
package com.miui.warningcenter.mijia.di

import okhttp3.OkHttpClient
import com.miui.warningcenter.mijia.api.impl.MijiaRemoteApiImpl
import com.miui.warningcenter.mijia.datasource.MijiaDatasource
import com.miui.warningcenter.mijia.repo.AlertWindowRepository
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

// 应用级别的依赖管理（单例）
object Dependencies {
    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default

    /**
     * The pool has four fixed threads. Because the queue is unbounded, tasks beyond four wait in
     * it and no extra threads are added.
     */
    val appDispatcher: ExecutorCoroutineDispatcher = ThreadPoolExecutor(
        4,        // corePoolSize - 核心线程数
        4,        // maximumPoolSize - 最大线程数
        1,        // keepAliveTime
        TimeUnit.SECONDS,
        LinkedBlockingQueue()
    ).asCoroutineDispatcher()

    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    // 依赖实现
    val okHttpClient = OkHttpClient()

    val apiImpl = MijiaRemoteApiImpl(okHttpClient)

    var warningContentKey: String = "warning"

    val alertWindowRepository = AlertWindowRepository(MijiaDatasource.getInstance(), apiImpl, ioDispatcher)
}
