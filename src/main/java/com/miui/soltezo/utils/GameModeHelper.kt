package com.miui.soltezo.utils

import android.app.GameManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.miui.securitycenter.Application
import melveNo.TaskScheduler as TaskExecutor
import reflect.ReflectionUtils

/**
 * 游戏模式控制工具
 */
object GameModeHelper {

    /**
     * 用于调用 GameManagerService
     */
    private val gameManager: GameManager? =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // GameManager exists only from API 31 (S). Below that it stays null, and every method
            // here returns early or returns 0.
            null
        } else {
            ContextCompat.getSystemService(Application.getInstance(), GameManager::class.java)
        }

    /**
     * 重置游戏模式为总开关控制
     * @param packageName 游戏包名
     */
    @JvmStatic
    fun resetGameMode(packageName: String) {
        sendGameMode(packageName)
    }

    /**
     * 通知释放所有游戏模式控制标志，由总开关控制
     * @param packageName 游戏包名
     * @param solteZoOpen 游戏空间总开关
     */
    @JvmStatic
    fun sendGameMode(packageName: String, solteZoOpen: Boolean = false) {
        // Returns before scheduling anything when GameManager is unavailable. Otherwise the
        // reflective calls run on TaskExecutor, so the caller does not wait for them.
        if (gameManager == null) return
        TaskExecutor.getInstance().execute {
            // solteZoOpen goes in as enablePerfControl and ultra is always false here, so the
            // mode is 3 when the switch is open and 1 otherwise; resetGameMode therefore always
            // sends 1.
            dispatchGameMode(packageName, solteZoOpen, false, false)
        }
    }

    /**
     * 根据控制标志设置游戏模式
     * @param packageName 游戏包名
     * @param enablePerfControl 性能控制标志
     * @param enableBoostMode 对局管控标志
     * @param enableUltraMode 机身释放标志
     */
    @JvmStatic
    private fun dispatchGameMode(
        packageName: String,
        enablePerfControl: Boolean,
        enableBoostMode: Boolean,
        enableUltraMode: Boolean
    ) {
        val gameModeType = computeGameMode(enablePerfControl, enableUltraMode)
        setGameMode2(packageName, gameModeType)
    }

    /**
     * 根据控制标志计算游戏模式
     * @param enablePerfControl 性能控制标志
     * @param enableUltraMode 机身释放标志
     * @return 游戏模式类型
     */
    fun computeGameMode(enablePerfControl: Boolean, enableUltraMode: Boolean): Int {
        // Ultra wins over perf control: (perf=true, ultra=true) gives 2, (true, false) gives 3,
        // (false, false) gives 1.
        return if (enableUltraMode) 2 else if (enablePerfControl) 3 else 1
    }

    /**
     * 获取游戏模式
     * @param packageName 游戏包名
     * @return 游戏模式值
     */
    fun queryGameMode(packageName: String): Int {
        if (gameManager == null) return 0

        // Any reflection failure, including a result that is not an Int, becomes 0. Callers cannot
        // tell that apart from a real 0 or a missing GameManager.
        val result: Result<Int> = runCatching {
            ReflectionUtils.invokeMethod<Any?>(
                    gameManager,
                    "getGameMode",
                    arrayOf(String::class.java),
                    packageName,
                ) as Int
        }

        result.onFailure { e: Throwable ->
            Log.e("GameModeHelper", "getGameMode($packageName): ", e)
        }

        return result.getOrDefault(0)
    }

    /**
     * 直接根据模式值设置游戏模式
     * @param packageName 游戏包名
     * @param mode 模式类型
     */
    fun setGameMode2(packageName: String, mode: Int) {
        if (gameManager == null) return

        val result: Result<Any?> = runCatching {
            ReflectionUtils.invokeMethod<Any?>(
                gameManager,
                "setGameMode",
                arrayOf(String::class.java, Int::class.java),
                packageName,
                mode,
            )
        }

        result.onFailure { e: Throwable ->
            Log.e("GameModeHelper", "setGameMode($packageName, $mode): ", e)
        }

        // The mode is read back only after a successful set, so the log shows what the service
        // actually holds.
        if (result.isSuccess) {
            val actual: Int = queryGameMode(packageName)
            Log.d("GameModeHelper", "setGameMode($packageName, $mode): actual: $actual")
        }
    }
}
