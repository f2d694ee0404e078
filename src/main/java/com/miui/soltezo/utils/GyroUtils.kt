/*
 * Tracks a per-game on/off state and a first-open flag for a gyroscope boost feature, and stores
 * both in PreferenceUtils under keys that end with the game's package name. initGyroBoostEnable
 * has to run first: it sets up the sensor manager, the gyroscope sensor and a background
 * HandlerThread once, then loads the saved flags on the IO dispatcher. If the feature was saved as
 * on, it also registers the listener again. toggleGyroBoost flips the state from the UI by
 * registering or unregistering a listener that does nothing, and releaseGyroBoost unregisters it
 * and puts the flags back to their defaults. The two volatile flags are shared between the main
 * thread and IO coroutines.
 */
package com.miui.soltezo.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.miui.common.utils.SystemPropUtils
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.miui.soltezo.utils.PreferenceUtils

object GyroUtils {
    /**
     * 惯性小陀螺支持的游戏包名集合
     */
    private val supportedGames: Set<String> = setOf(
        "com.tencent.tmgp.dfm",
        "com.tencent.tmgp.pubgmhd",
        "com.tencent.mf.uam",
        "com.tencent.tmgp.cod"
    )

    /**
     * 标记本次开关状态，是否为第一次打开
     * volatile 独立读写变量，多线程读写安全
     */
    @Volatile
    var gyroBoostFirstOpen = true

    /**
     * 标记惯性小陀螺的开关状态
     * volatile 独立读写变量，多线程读写安全
     */
    @Volatile
    var gyroBoostEnabled = false

    /**
     * 内部传感器监听器，用于启用惯性小陀螺时，传感器开启的变化响应
     */
    private val sensorListener = object : SensorEventListener {
        // Readings are thrown away; the only thing that changes between on and off is whether this
        // listener is registered.
        override fun onSensorChanged(event: SensorEvent) {}

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }
    /**
     * These sensor fields are set only by initGyroBoostEnable; if it never ran or failed they stay
     * null, and the ?. calls in turnOnGyroBoost and turnOffGyroBoost then do nothing.
     */
    private var gyroSensor: Sensor? = null
    private var sensorManager: SensorManager? = null
    private var sensorInitialized = false
    private var sensorHandler: Handler? = null
    private var sensorHandlerThread: HandlerThread? = null
    // 全局上下文
    private val application by lazy {
        Application.getInstance()
    }
    // 主线程协程作用域
    private val coroutineScope by lazy {
        MainScope()
    }


    /**
     * 该游戏 （pkgName）是否支持惯性小陀螺的功能封装
     */
    @JvmStatic
    fun isGameSupportGyroBoost(pkgName: String): Boolean {
        val support = supportedGames.contains(pkgName)
        Log.d("GyroBoostHelper", "isGameSupportGyroBoost game: $pkgName, support: $support")
        return supportedGames.contains(pkgName)
    }

    /**
     * 检查惯性小陀螺的开关状态、
     */
    @JvmStatic
    fun checkGyroBoostEnabled(): Boolean {
        return gyroBoostEnabled
    }

    /**
     * 检查设备是否支持惯性小陀螺
     */
    @JvmStatic
    fun isSupportGyroBoost(): Boolean {
        // Support comes from a system property that defaults to false when unset, so init and
        // release both return early on devices that lack it.
        val support = SystemPropUtils.getBoolean("ro.miui.support.gyroboost", false)
        Log.d("GyroBoostHelper", "isSupportGyroBoost isSupport: $support")
        return support
    }

    /**
     * 初始化惯性小陀螺的状态、首次开启标志
     *
     * @param pkgName 游戏包名
     */
    @JvmStatic
    fun initGyroBoostEnable(pkgName: String?) {
        // A null package returns before any sensor setup or preference load.
        if (pkgName == null) return
        // 判断设备是否支持惯性小陀螺
        if (!isSupportGyroBoost()) return
        // 惯性传感器只初始化一次即可
        if (!sensorInitialized) {
            // Setup runs inside runCatching; any exception leaves sensorInitialized false, so the
            // next initGyroBoostEnable call tries the whole setup again.
            runCatching {
                sensorManager = application.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
                gyroSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
                val thread = HandlerThread("gyro-tthread")
                sensorHandlerThread = thread
                thread.start()
                // The handler is bound to the background thread's looper, and turnOnGyroBoost
                // passes it so that sensor callbacks arrive on that thread and not on the main
                // thread.
                sensorHandler = Handler(thread.looper)
                sensorInitialized = true
            }.onFailure { error ->
                Log.e("GyroBoostHelper", "initGyroBoostEnable error", error)
                sensorInitialized = false
            }
        }
        // 初始化惯性小陀螺的开关状态、首次开启标志
        coroutineScope.launch { initGyroBoostSuspend(pkgName) }
    }

    /**
     * 释放惯性小陀螺
     */
    @JvmStatic
    fun releaseGyroBoost() {
        // 判断设备是否支持惯性小陀螺
        if (!isSupportGyroBoost()) return
        // 如果是，在开启状态，关闭传感器
        if (gyroBoostEnabled) {
            // The listener is unregistered only if the feature is on, but both flags are reset
            // either way, so the next initGyroBoostEnable call reads the real values from
            // preferences again.
            turnOffGyroBoost()
        }
        // 重置开关状态
        gyroBoostEnabled = false
        gyroBoostFirstOpen = true
    }

    /**
     * 更新开关图标的显示状态
     */
    @JvmStatic
    fun updateSwitchView(rootView: View, switchState: Boolean) {
        val tvGyroBoost = rootView.findViewById<TextView>(R.id.tv_gyro_boost)
        val ivGyroBoost = rootView.findViewById<View>(R.id.iv_gyro_boost)
        val resources = rootView.context.resources
        ivGyroBoost.isSelected = switchState
        val color: Int = if (switchState) {
            R.color.gb_setting_switch_on_color
        } else {
            R.color.miui_color_light_100
        }
        tvGyroBoost.setTextColor(resources.getColor(color))
    }

    /**
     * 开关惯性小陀螺的入口
     * 承担两个责任、
     * 1、首次打开时，Toast 提示说明
     * 2、开关的持久化
     */
    @JvmStatic
    fun toggleGyroBoost(pkgName: String, rootView: View) {
        // The state is read before it is flipped at the end: true means unregister, false means
        // register. Because of this order, the value saved afterwards is the new state.
        if(gyroBoostEnabled) {
            // The code turns off the gyroBoost feature.
            turnOffGyroBoost()
        } else {
            // The code turns on the gyroBoost feature.
            if (gyroBoostFirstOpen) {
                // The toast appears only while the first-open flag is true. The flag is cleared in
                // memory at once and saved as false for this package, so later loads skip the
                // toast.
                val toastHint = application.resources.getString(R.string.gyro_boost_toast_hint)
                GameBoxToastHelper.showToast(toastHint, Toast.LENGTH_SHORT)
                // No longer the first time when user turn on the button.
                gyroBoostFirstOpen = false
                // Save the setting in settings
                coroutineScope.launch {
                    // Keys are per game: the package name is appended, e.g.
                    // "key_soltezo_gyro_boost_first_open" + "com.tencent.tmgp.cod".
                    PreferenceUtils.putBoolean("key_soltezo_gyro_boost_first_open$pkgName", false)
                }
            }
            // Turn on gyroBoost feature
            turnOnGyroBoost()
        }
        // After the gyroBoost feature is turned on/off, update the toggle.
        gyroBoostEnabled = !gyroBoostEnabled
        // Update the switch view.
        updateSwitchView(rootView, gyroBoostEnabled)
        // Save the setting in settings
        coroutineScope.launch {
            saveEnableToSettings(gyroBoostEnabled, pkgName)
        }
    }

    /**
     * 关闭惯性小陀螺
     */
    private fun turnOffGyroBoost() {
        Log.d("GyroBoostHelper", "turnOffGyroBoost")
        runCatching {
            // Unregistering by listener alone removes it from every sensor it was registered for.
            sensorManager?.unregisterListener(sensorListener)
        }.onFailure { error ->
            Log.e("GyroBoostHelper", "turnOffGyroBoost error", error)
        }
    }

    /**
     * 开启惯性小陀螺
     */
    private fun turnOnGyroBoost() {
        Log.d("GyroBoostHelper", "turnOnGyroBoost")
        runCatching {
            // 采样周期 5000 微秒
            sensorManager?.registerListener(sensorListener, gyroSensor, 5000, sensorHandler)
        }.onFailure { error ->
            Log.e("GyroBoostHelper", "turnOnGyroBoost error", error)
        }
    }

    /**
     * 初始化惯性小陀螺的开关状态、首次开启标志
     */
    private suspend fun initGyroBoostSuspend(pkgName: String) {
        // Defaults of true and false mean that a game with no saved keys starts as first-open and
        // off. Both flags are written on the IO thread, and the listener is registered from there
        // when the saved state is on.
        return withContext(Dispatchers.IO) {
            // 是否第一次开启惯性小陀螺
            gyroBoostFirstOpen = PreferenceUtils.getBoolean("key_soltezo_gyro_boost_first_open$pkgName", true)
            // 是否开启惯性小陀螺
            gyroBoostEnabled = PreferenceUtils.getBoolean("key_soltezo_gyro_boost_open$pkgName", false)
            Log.d("GyroBoostHelper", "initGyroBoostEnable pkgName: $pkgName, isGyroBoostFirstOpen: $gyroBoostFirstOpen, isGyroBoostEnabled: $gyroBoostEnabled")
            // 如果已经开启惯性小陀螺，接着开启传感器监听
            if (gyroBoostEnabled) turnOnGyroBoost()
        }
    }

    /**
     * 保存惯性小陀螺的开关状态
     */
    suspend fun saveEnableToSettings(gyroBoostEnable: Boolean, pkgName: String) {
        // Writes the same enabled key that initGyroBoostSuspend reads, on the IO dispatcher, so
        // the next init for this package restores this value.
        return withContext(Dispatchers.IO) {
            PreferenceUtils.putBoolean("key_soltezo_gyro_boost_open$pkgName", gyroBoostEnable)
            Log.d("GyroBoostHelper", "saveEnableToSettings pkgName: $pkgName, enabled: $gyroBoostEnable")
        }
    }

}
