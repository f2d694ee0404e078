/*
 * A shared callback taking a Long that ignores its argument and does nothing.
 */
package com.xiaomi.game.predownload.workmanager

/**
 * 无操作的空实现回调
 */
internal object NoOpLongCallback : (Long) -> Unit {
    override fun invoke(p1: Long) {}
}
