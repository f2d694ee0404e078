/*
 * Keeps a slow-charging toggle in sync between a settings value, an on-screen switch and a
 * charging notification, in one of two modes fixed per process by the AppSupportUtils check. In
 * the supported mode the state lives in the "key_security_side_road_charge_state" secure setting
 * for user 0 and a ContentObserver mirrors it into the cached flag. Otherwise it lives in
 * "key_security_game_slow_charge": the first enable goes through a confirmation dialog, and a
 * battery broadcast receiver shows or cancels a notification as the wired plug state changes.
 * registerReceiver must run before the cache is known; until then the cache is null, and plug
 * changes are parked in pendingChargingStatus and replayed once loading ends.
 */
package com.miui.soltezo.utils

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.settings.AppSettingsPrefs
import com.miui.common.ui.FoldAwareAlertDialog
import com.miui.common.utils.DeviceTypeUtils
import com.miui.common.utils.ReceiverUtils
import com.miui.soltezo.aihelper.GameToolBox2BuryPoint
import com.miui.soltezo.ui.SlowChargingAlertActivity
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miui.os.Build

object DialogActionHelper {
    private const val NOTIFICATION_CHANNEL_ID = "com.miui.soltezo.slowCharging"
    private const val NOTIFICATION_ID = 66046
    private const val TAG = "SlowChargingUtil"

    private const val CHARGING_TYPE_NONE = 0
    private const val CHARGING_TYPE_WIRED = 1
    private const val CHARGING_TYPE_WIRELESS = 2

    /**
     * Built on first use through DialogApplicationSupplier; SYNCHRONIZED means concurrent first
     * callers share one instance.
     */
    private val applicationLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, DialogApplicationSupplier())

    private val application by applicationLazy

    /**
     * Evaluated once, so registerReceiver and unregisterReceiver always take the same branch for
     * the life of the process.
     */
    private val supportsSlowCharging by lazy {
        AppSupportUtils.supportsTalleLixCharge()
    }

    /**
     * Null means not loaded yet. isSlowChargingEnabled reads null as false, while the receiver
     * uses null to defer. It is written from IO-dispatched blocks and read elsewhere, hence
     * volatile.
     */
    @Volatile
    private var slowChargingEnabled: Boolean? = null
    /**
     * Each early change overwrites the previous one, so only the latest plug state seen before
     * loading is replayed.
     */
    private var pendingChargingStatus: Boolean? = null
    /**
     * Non-null only while the fallback-mode receiver is registered, so unregisterReceiver knows
     * whether there is anything to undo.
     */
    private var chargingReceiver: ChargingStatusReceiver? = null

    private val scopeLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, DialogScopeSupplier())

    private val scope by scopeLazy

    private val settingObserver =
        object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                // Rereads the key for user 0 on every change. Any value but 1, including the -1
                // default for a missing key, becomes false.
                slowChargingEnabled =
                    DeviceTypeUtils.getSecureIntForUser(
                        application.contentResolver,
                        "key_security_side_road_charge_state",
                        -1,
                        0
                    ) == 1
            }
        }

    @JvmStatic
    fun onSlowChargingClick(view: View) {
        // Flips the cached state, so an unloaded cache counts as off and a click requests enable.
        // The tracked action names the requested state: enabled=false sends "slow_charging_on".
        val enabled = isSlowChargingEnabled()
        setSlowChargingEnabled(view, !enabled)
        val actionType = if (!enabled) "slow_charging_on" else "slow_charging_off"
        GameToolBox2BuryPoint.trackClick(mapOf(actionType to ""))
    }

    @JvmStatic
    fun isSlowChargingEnabled(): Boolean = slowChargingEnabled ?: false

    private fun setSlowChargingEnabled(
        view: View,
        enabled: Boolean
    ) {
        logMessage("setSlowChargingEnableToSettings(value: $enabled)")
        // All work runs in the scope's coroutine and exceptions are logged, not rethrown. A
        // failure before updateSlowChargingView leaves the switch showing its old state.
        scope.launch {
            try {
                // Supported mode writes the side-road key and sets the cache at once instead of
                // waiting for the observer; no toast, dialog or notification is used here.
                if (isSlowChargingSupported()) {
                    DeviceTypeUtils.putSecureIntForUser(
                        application.contentResolver,
                        "key_security_side_road_charge_state",
                        if (enabled) 1 else 0,
                        0
                    )
                    slowChargingEnabled = enabled
                    updateSlowChargingView(view, enabled)
                    return@launch
                }

                if (enabled) {
                    // The prefs flag defaults to true, so the first enable only opens the dialog
                    // and returns without touching the switch; the positive button's listener
                    // receives the view.
                    if (getSlowChargingSetting()) {
                        showDialog(view)
                        return@launch
                    } else {
                        writeSlowChargingSetting(true)
                        Toast.makeText(application, R.string.speed_charging_toast, Toast.LENGTH_SHORT).show()
                        // Only wired charging gets a notification now; wireless or unplugged just
                        // gets the toast, and a later plug-in is handled by the receiver.
                        if (isWiredCharging()) {
                            showChargingNotification()
                        }
                    }
                } else {
                    // Turning off also cancels any notification already shown.
                    writeSlowChargingSetting(false)
                    dismissNotification()
                }
                updateSlowChargingView(view, enabled)
            } catch (e: Exception) {
                logMessage("an error occurred", e)
            }
        }
    }

    @JvmStatic
    fun updateSlowChargingView(
        rootView: View,
        checked: Boolean
    ) {
        val idView: Int
        val idNumberView: Int
        // International builds use their own view ids and a different checked text color.
        if (Build.IS_INTERNATIONAL_BUILD) {
            idView = R.id.slow_charging_view_intl
            idNumberView = R.id.slow_charging_view_number_intl
        } else {
            idView = R.id.slow_charging_view
            idNumberView = R.id.slow_charging_view_number
        }
        val textView = rootView.findViewById<TextView>(idView)
        val selectableView = rootView.findViewById<View>(idNumberView)
        val resources = rootView.context.getResources()
        selectableView.isSelected = checked
        // Checked uses miui_accent_inverse (international) or miui_primary_dark; unchecked uses
        // miui_primary on both builds.
        val textColor =
            if (checked) {
                if (Build.IS_INTERNATIONAL_BUILD) {
                    R.color.miui_accent_inverse
                } else {
                    R.color.miui_primary_dark
                }
            } else {
                R.color.miui_primary
            }
        textView.setTextColor(resources.getColor(textColor))
    }

    private fun isSlowChargingSupported(): Boolean = supportsSlowCharging

    private suspend fun getSlowChargingSetting(): Boolean =
        withContext(Dispatchers.IO) {
            // A missing flag reads as true, which is what makes the first enable show the dialog.
            AppSettingsPrefs.getBoolean("key_security_game_slow_charge", true)
        }

    private suspend fun writeSlowChargingSetting(enable: Boolean): Boolean {
        // The var is nullable because it is assigned inside the lambda. If putInt throws, the
        // exception propagates, so the fallback false covers only an unassigned value.
        var put: Boolean? = null
        withContext(Dispatchers.IO) {
            put =
                Settings.Secure.putInt(
                    application.contentResolver,
                    "key_security_game_slow_charge",
                    if (enable) 1 else 0
                )
            // The cache is updated whatever putInt returned.
            slowChargingEnabled = enable
            logMessage("put int to settings result is $put")
        }
        return put ?: false
    }

    private fun showChargingNotification() {
        try {
            val resources = application.resources
            // Resolves string resources through the application's resources rather than a view's
            // context.
            val responseFunction = { resourceId: Int -> resources.getString(resourceId) }
            // Tapping the notification opens SlowChargingAlertActivity; auto-cancel then removes
            // it.
            val pendingIntent =
                PendingIntent.getActivity(
                    application,
                    0,
                    Intent(application, SlowChargingAlertActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE
                )

            val notification =
                NotificationCompat
                    .Builder(application, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_network_billing_small)
                    .setContentTitle(responseFunction(R.string.speed_charging_notification_title))
                    .setContentText(responseFunction(R.string.speed_charging_notification_message))
                    .setShowWhen(false)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setGroup("single")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build()

            val notificationManager = NotificationManagerCompat.from(application)
            val channel =
                NotificationChannelCompat
                    .Builder(NOTIFICATION_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_MAX)
                    .setName(responseFunction(R.string.speed_charging_notification_channel_name))
                    .build()
            // The channel is created on every show. The fixed NOTIFICATION_ID makes a repeat show
            // replace the earlier notification instead of adding another.
            notificationManager.createNotificationChannel(channel)
            notificationManager.notify(NOTIFICATION_ID, notification)
        } catch (t: Throwable) {
            // Catching Throwable keeps notification failures from reaching the calling coroutine.
            logMessage("show notification error", t)
        }
    }

    private fun showDialog(view: View) {
        // The dialog is built on the application context, which has no activity window, so its
        // window is given the system-alert type before show.
        val app = application
        // 2131951654: dialog theme
        FoldAwareAlertDialog
            .Builder(app, R.style.voice_change_dialog_builder_theme)
            .setTitleResId(R.string.speed_charging_alert_title)
            .setMessageResId(R.string.speed_charging_alert_message)
            .setPositiveButton(R.string.speed_charging_alert_sure, DialogClickListener(view))
            .setNegativeButton(R.string.speed_charging_alert_refuse, null)
            .create()
            .let { dialog ->
                dialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                dialog.show()
            }
    }

    /**
     * Writing false makes getSlowChargingSetting return false later, so a confirmed user skips the
     * dialog on future enables.
     */
    private suspend fun clearSettingValue() {
        withContext(Dispatchers.IO) {
            AppSettingsPrefs.putBoolean("key_security_game_slow_charge", false)
        }
    }

    private fun dismissNotification() {
        val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelling an id that is not showing has no effect, so this is called freely on every
        // disable path.
        notificationManager.cancel(NOTIFICATION_ID)
    }

    @JvmStatic
    fun registerReceiver() {
        // Supported mode reads the value once, synchronously, then observes only that exact URI
        // for user 0.
        if (isSlowChargingSupported()) {
            slowChargingEnabled =
                DeviceTypeUtils.getSecureIntForUser(
                    application.contentResolver,
                    "key_security_side_road_charge_state",
                    -1,
                    0
                ) == 1

            DeviceTypeUtils.registerObserver(
                application.contentResolver,
                Settings.Secure.getUriFor("key_security_side_road_charge_state"),
                false,
                settingObserver,
                0
            )
        } else {
            // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
            // registering, often before the cache has loaded.
            chargingReceiver = ChargingStatusReceiver()
            ReceiverUtils.registerReceiver(
                application,
                chargingReceiver,
                IntentFilter().apply {
                    addAction(Intent.ACTION_BATTERY_CHANGED)
                },
                Context.RECEIVER_EXPORTED
            )

            // Loads the state only when it is unknown; a later registration reuses the cached
            // value.
            if (slowChargingEnabled == null) {
                scope.launch {
                    restoreSlowChargingState()
                }
            }
        }
    }

    /**
     * Always leaves the cache non-null, which ends the receiver's deferral. A missing key reads as
     * 0, and a failed read leaves the value null; both become false.
     */
    private suspend fun restoreSlowChargingState() {
        var slowChargingValue: Int? = null
        withContext(Dispatchers.IO) {
            try {
                slowChargingValue =
                    Settings.Secure.getInt(application.contentResolver, "key_security_game_slow_charge", 0)
                logMessage("readSlowChargingFromSettings result is $slowChargingValue")
            } catch (e: Exception) {
                logMessage("an error occurred", e)
            }

            // Assigned outside the try so a failed read still sets the cache.
            slowChargingEnabled = slowChargingValue == 1
        }

        // Apply a charging change that arrived while the state was still loading
        pendingChargingStatus?.let { chargingStatus ->
            onChargingStatusChanged(chargingStatus)
            // Cleared after replay so the same plug change is not applied again.
            pendingChargingStatus = null
        }
    }

    @JvmStatic
    fun onChargingStatusChanged(chargingStatus: Boolean) {
        // Only charging and enabled together show the notification; every other combination
        // cancels it. The wired check is left to the receiver's plug mapping.
        logMessage("onChargingStatusChanged(isCharging: $chargingStatus)")
        val enabled = isSlowChargingEnabled()

        if (chargingStatus && enabled) {
            showChargingNotification()
        } else {
            dismissNotification()
        }
    }

    @JvmStatic
    fun unregisterReceiver() {
        // Takes the same branch as registerReceiver, so it undoes exactly what was registered
        // there.
        if (isSlowChargingSupported()) {
            application.contentResolver.unregisterContentObserver(settingObserver)
        } else {
            // Null means nothing is registered, so repeated calls do nothing. Even if
            // unregistering throws, the field is cleared and the notification dismissed.
            chargingReceiver?.let { receiver ->
                try {
                    application.unregisterReceiver(receiver)
                } catch (e: Exception) {
                    logMessage("an error occurred", e)
                }

                chargingReceiver = null
                dismissNotification()
            }
        }
    }

    /**
     * Wireless charging counts as not wired, so enabling while on a wireless pad shows only the
     * toast.
     */
    private fun isWiredCharging(): Boolean = getChargingType() == CHARGING_TYPE_WIRED

    /**
     * Both paths return NONE unless the battery reports charging; they differ only in where that
     * status is read.
     */
    private fun getChargingType(): Int {
        val chargingType =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                getChargingTypeApi30()
            } else {
                getChargingTypeLegacy()
            }
        val chargingTypeStr = getChargingTypeName(chargingType)
        logMessage("ChargingType = $chargingType ($chargingTypeStr)")
        return chargingType
    }

    private fun getChargingTypeApi30(): Int {
        val batteryManager = application.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // On API 30 and later the charging status comes from BatteryManager, and the plug type
        // comes from the sticky intent.
        if (batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) != BatteryManager.BATTERY_STATUS_CHARGING) {
            return CHARGING_TYPE_NONE
        }
        // Passing a null receiver only returns the current sticky intent and registers nothing.
        val status: Intent? = application.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // A null intent gives a null plug value, which falls to the else branch and NONE.
        val usbPlugged = status?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        return when (usbPlugged) {
            BatteryManager.BATTERY_PLUGGED_AC -> {
                CHARGING_TYPE_WIRED
            }

            BatteryManager.BATTERY_PLUGGED_USB -> {
                CHARGING_TYPE_WIRED
            }

            BatteryManager.BATTERY_PLUGGED_WIRELESS -> {
                CHARGING_TYPE_WIRELESS
            }

            else -> {
                CHARGING_TYPE_NONE
            }
        }
    }

    private fun getChargingTypeLegacy(): Int {
        val status: Intent? = application.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // A null intent makes the comparison null == CHARGING, which is false, so the type stays
        // NONE.
        val isCharging = status?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING
        var chargingType = CHARGING_TYPE_NONE
        if (isCharging) {
            val usbPlugged = status?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            chargingType =
                when (usbPlugged) {
                    BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB -> {
                        CHARGING_TYPE_WIRED
                    }

                    BatteryManager.BATTERY_PLUGGED_WIRELESS -> {
                        CHARGING_TYPE_WIRELESS
                    }

                    else -> {
                        CHARGING_TYPE_NONE
                    }
                }
        }
        return chargingType
    }

    private fun getChargingTypeName(chargingType: Int): String =
        when (chargingType) {
            CHARGING_TYPE_WIRED -> "Wired"
            CHARGING_TYPE_WIRELESS -> "Wireless"
            else -> "Not Charging"
        }

    /**
     * Calls that pass a throwable log at error level; all others log at info.
     */
    private fun logMessage(
        message: String,
        throwable: Throwable? = null
    ) {
        if (throwable != null) {
            Log.e(TAG, message, throwable)
        } else {
            Log.i(TAG, message)
        }
    }

    @JvmStatic
    fun onDialogConfirm(view: View, dialog: DialogInterface, which: Int) {
        // Repeats the enable branch of setSlowChargingEnabled after confirmation, then clears the
        // prefs flag so the dialog is not shown again.
        scope.launch {
            writeSlowChargingSetting(true)
            updateSlowChargingView(view, true)
            Toast.makeText(application, R.string.speed_charging_toast, Toast.LENGTH_SHORT).show()
            if (isWiredCharging()) {
                showChargingNotification()
            }

            clearSettingValue()
        }
    }

    @JvmStatic
    fun getSecurityApplication(): Application = Application.getInstance()

    /**
     * Each call creates a new MainScope rather than returning a shared one.
     */
    @JvmStatic
    fun getMainScope(): CoroutineScope = MainScope()

    private class ChargingStatusReceiver : BroadcastReceiver() {
        // Per-instance and starting at null, so after each registration the first broadcast with a
        // plug extra counts as a change.
        private var lastPlugged: Int? = null

        override fun onReceive(
            context: Context?,
            intent: Intent?
        ) {
            if (context == null) {
                logMessage("ChargingStatusReceiver context is null")
                return
            }

            // Null only when the intent is null; a missing extra gives -1.
            val plugged = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            logMessage("received charging status change: $plugged")
            val chargingStatus: Boolean? =
                if (plugged != lastPlugged) {
                    lastPlugged = plugged
                    when (plugged) {
                        BatteryManager.BATTERY_PLUGGED_AC,
                        BatteryManager.BATTERY_PLUGGED_USB,
                        // dock
                        8 -> true
                        else -> false
                    }
                } else {
                    null
                }

            chargingStatus?.let {
                // Before the state has loaded, the change is parked for restoreSlowChargingState
                // to replay.
                if (slowChargingEnabled == null) {
                    pendingChargingStatus = chargingStatus
                    logMessage("chargingStatus is loading, cache the change")
                } else {
                    onChargingStatusChanged(chargingStatus)
                }
            }
        }
    }
}
