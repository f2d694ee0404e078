/*
 * Reads memory figures from system classes by reflection and turns total memory into a
 * large-device flag. Each getter returns 0 when the reflection fails.
 */
package com.miui.common.utils

import reflect.ReflectionUtils
import android.util.Log

object MemoryUtils {
    private const val TAG = "MemoryUtils"
    /**
     * The threshold is 2^32, and it must be strictly exceeded.
     */
    private const val LARGE_MEMORY_THRESHOLD = 4294967296L
    /**
     * 获取空闲内存
     */
    @JvmStatic
    val freeMemory: Long
        get() {
            return try {
                val managerClass = Class.forName("com.miui.daemon.performance.PerfShielderManager")
                // The value is read fresh on every access, with no caching.
                ReflectionUtils.callStaticMethod<Long>(managerClass, "getFreeMemory")
            } catch (e: Exception) {
                Log.e(
                    TAG, "reflect error while get free memory",
                    e
                )
                0
            }
        }

    /**
     * 获取内存大小
     */
    @JvmStatic
    val totalPhysicalMemory: Long
        get() {
            return try {
                val realClass = Class.forName("miui.util.HardwareInfo")
                ReflectionUtils.callStaticMethodWithType(
                    realClass,
                    Long::class.javaPrimitiveType,
                    "getTotalPhysicalMemory"
                ) as Long
            } catch (e: Exception) {
                Log.d(TAG, "getTotalPhysicalMemory exception ", e)
                0
            }
        }

    /**
     * A failed read gives 0 for total memory, so the device then counts as not large.
     */
    @JvmStatic
    val isLargeMemoryDevice: Boolean
        get() = totalPhysicalMemory > LARGE_MEMORY_THRESHOLD
}
