/*
 * Offers the eye care display mode when onStartReadApp fires, and applies the user's answer.
 * registerReadAppOperationListener must run first: it registers EyeCareReceiver for the two answer
 * actions and hands a listener to DisplayFeatureManager, reached through a lazy lookup on the
 * single instance. The listener posts a prompt whose two buttons broadcast back into this package.
 * The receiver passes the choice to setEyeCareSwitch, which toggles the display feature and then
 * either replaces the prompt with a confirmation or cancels it.
 */
package com.miui.protecteye

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.miui.common.utils.NotificationHelper
import com.miui.common.utils.UserUtils
import com.miui.securitycenter.Application
import miui.hardware.display.IReadAppOperationListener
import reflect.ReflectionUtils
import com.miui.securitycenter.R

class ProtectEyeSendNotifyUtil private constructor() {
    private val tag = "ProtectEyeSendNotifyUtil"
    private val context = Application.getAppContext()
    private var notificationManager: NotificationManager? = null
    /**
     * The prompt and the confirmation share this id, so posting the second replaces the first, and
     * one cancel removes whichever is showing.
     */
    private val notificationId = 91514

    /**
     * The DisplayFeatureManager lookup runs once, on first use. A failure is cached as null.
     */
    private val featureManagerLazy: Lazy<Any?> = lazy { fetchFeatureManager() }
    private val receiverLazy: Lazy<EyeCareReceiver> = lazy { EyeCareReceiver(this) }

    companion object {
        private val instanceHolder: Lazy<ProtectEyeSendNotifyUtil> = lazy { ProtectEyeSendNotifyUtil() }

        val instance: ProtectEyeSendNotifyUtil
            get() = instanceHolder.value
    }

    init {
        context?.let {
            // If the app context is null, this stays null and showNotification returns without
            // posting anything.
            notificationManager = it.getSystemService("notification") as NotificationManager
        }
    }

    private val receiver: EyeCareReceiver
        get() = receiverLazy.value

    private fun fetchFeatureManager(): Any? {
        return try {
            val displayFeatureManager = Class.forName("miui.hardware.display.DisplayFeatureManager")
            ReflectionUtils.callStaticObjectMethod<Any>(displayFeatureManager, "getInstance", arrayOf<Class<*>>(), *emptyArray<Any>())
        } catch (e: Exception) {
            Log.e(tag, "getDisplayFeatureManager error: $e")
            null
        }
    }

    private fun showNotification(title: String, message: String, positiveIntent: PendingIntent?, negativeIntent: PendingIntent?) {
        val ctx = context ?: return
        val mgr = notificationManager ?: return

        val appName = ctx.resources.getString(R.string.protect_eye_send_notify_util_app_name)
        // The channel is created with max importance before each post, and the builder below uses
        // the same channel id.
        NotificationHelper.createNotificationChannel(mgr, "com.miui.securitycenter", appName, NotificationManager.IMPORTANCE_MAX)

        val appIconKey = "miui.appIcon"
        val extras = Bundle().apply {
            // The bundle was just created, so this check never finds an icon and the icon is
            // always added.
            if (getParcelable<Icon>(appIconKey) == null) {
                putParcelable(appIconKey, Icon.createWithResource(ctx, R.drawable.protect_eye_send_notify_util_icon_with_resource))
            }
        }

        val builder = NotificationCompat.Builder(ctx, "com.miui.securitycenter")
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.protect_eye_send_notify_util_icon_with_resource)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setTimeoutAfter(5000L)
            .setExtras(extras)
            .setShowWhen(false)

        // Tapping the notification body opens ScreenPaperModeActivity in the settings app. The
        // intent carries FLAG_ACTIVITY_NEW_TASK, as an activity started from outside an activity
        // requires.
        Intent(Intent.ACTION_MAIN).apply {
            setClassName("com.android.settings", "com.android.settings.display.ScreenPaperModeActivity")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            builder.setContentIntent(PendingIntent.getActivity(ctx, 0, this, PendingIntent.FLAG_IMMUTABLE))
        }

        // The negative action is added before the positive one, so it comes first in the button
        // row. The confirmation passes null for both and has no buttons.
        if (negativeIntent != null) {
            val negativeText = ctx.resources.getString(R.string.protect_eye_send_notify_util_negative_text)
            builder.addAction(NotificationCompat.Action.Builder(null, negativeText, negativeIntent).build())
        }

        if (positiveIntent != null) {
            val positiveText = ctx.resources.getString(R.string.protect_eye_send_notify_util_positive_text)
            builder.addAction(NotificationCompat.Action.Builder(null, positiveText, positiveIntent).build())
        }

        val notification = builder.build()
        NotificationHelper.configureNotification(notification, true)
        notificationManager?.notify(notificationId, notification)
    }

    fun registerReadAppOperationListener() {
        try {
            val filter = IntentFilter().apply {
                addAction("hyperos.intent.action.PROTECT_EYE_OPEN")
                addAction("hyperos.intent.action.PROTECT_EYE_NOT_OPEN")
            }
            // 4: the receiver is not exported
            ContextCompat.registerReceiver(context, receiver, filter, 4)

            val listener = object : IReadAppOperationListener.Stub() {
                override fun onStartReadApp() {
                    // Events that arrive while another user is in the foreground are dropped, so
                    // only the current user sees the prompt.
                    if (!UserUtils.isCurrentUser()) {
                        Log.i(tag, "onStartReadApp not current user")
                        return
                    }
                    Log.i(tag, "onStartReadApp send notify")
                    notifyEyeCareOpen()
                }
            }

            // Both the target and its class come from the lazy lookup. Any failure here, or in the
            // receiver registration above, is only logged.
            ReflectionUtils.callMethod<Any>(featureManagerLazy.value, "registerReadAppOperationListener", featureManagerLazy.value?.javaClass, arrayOf(IReadAppOperationListener::class.java), listener)
            Log.i(tag, "registerReadAppOperationListener success")
        } catch (e: Exception) {
            Log.e(tag, "registerReadAppOperationListener error: $e")
        }
    }

    fun notifyEyeCareOpen() {
        // Both PendingIntents use request code 0 but differ by action, so they stay distinct.
        // FLAG_UPDATE_CURRENT refreshes an existing one instead of creating another.
        val positiveIntent = PendingIntent.getBroadcast(context, 0, Intent("hyperos.intent.action.PROTECT_EYE_OPEN").apply {
            `package` = context.packageName
        }, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val negativeIntent = PendingIntent.getBroadcast(context, 0, Intent("hyperos.intent.action.PROTECT_EYE_NOT_OPEN").apply {
            `package` = context.packageName
        }, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val resources = context.resources
        val title = resources.getString(R.string.protect_eye_send_notify_util_title)
        val message = resources.getString(R.string.protect_eye_send_notify_util_message)
        showNotification(title, message, positiveIntent, negativeIntent)
    }

    /**
     * The display switch is set first and a failure is only logged, so the notification step below
     * still runs when the switch call throws.
     */
    fun setEyeCareSwitch(isOn: Boolean) {
        try {
            ReflectionUtils.callMethod(
                featureManagerLazy.value,
                "setEyeCareSwitch",
                featureManagerLazy.value?.javaClass,
                arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType),
                isOn,
            )
        } catch (e: Exception) {
            Log.e(tag, "sendOpenSuccessNotify error: $e")
        }

        // Declining removes the prompt. Accepting replaces it with a confirmation that has no
        // buttons, under the same id.
        if (!isOn) {
            notificationManager?.cancel(notificationId)
            return
        }

        val resources = context.resources
        val title = resources.getString(R.string.protect_eye_send_notify_util_title_2)
        val message = resources.getString(R.string.protect_eye_send_notify_util_message_2)
        showNotification(title, message, null, null)
    }

    class EyeCareReceiver(private val util: ProtectEyeSendNotifyUtil) : BroadcastReceiver() {
        /**
         * A null intent, or any action other than the two registered ones, is ignored.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            when (action) {
                "hyperos.intent.action.PROTECT_EYE_OPEN" -> util.setEyeCareSwitch(true)
                "hyperos.intent.action.PROTECT_EYE_NOT_OPEN" -> util.setEyeCareSwitch(false)
            }
        }
    }
}
