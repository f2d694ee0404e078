/*
 * Posts one status notification for an FBO run, either a completed result or a failure. Both
 * public entry points build the notification with buildNotification and pass it to
 * postNotification, which creates the low-importance silent channel before notifying. Every post
 * reuses one notification id, so a later result replaces an earlier one instead of stacking.
 * Tapping the notification opens FboResultActivity through an immutable PendingIntent.
 */
package app.fbo

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.miui.common.utils.NotificationChannelHelper
import com.miui.optimizecenter.storage.FboResultActivity
import com.miui.securitycenter.R

object FboNotifier {

    private const val FBO_NOTIFICATION_CHANNEL_ID = "securitycenter_fbo"

    /**
     * Completed and failed notifications share this id, so notify with it updates the entry
     * already shown.
     */
    private const val FBO_NOTIFICATION_ID = 20007

    private fun buildNotification(
        context: Context,
        title: String,
        content: String,
        isCompleted: Boolean
    ): Notification {
        val sbn = NotificationChannelHelper.createBuilder(context, FBO_NOTIFICATION_CHANNEL_ID).apply {
            setSmallIcon(R.drawable.sc_notification_notice)
            setContentTitle(title)
            setContentText(content)
            // Only the completed notification dismisses itself when tapped; the failure notice
            // stays until the user clears it.
            setAutoCancel(isCompleted)
            // Uri.EMPTY as the sound keeps the notification itself silent, on top of the channel's
            // null sound.
            setSound(Uri.EMPTY, null)
            setContentIntent(
                createResultIntent(context)
            )
            setGroup("single")
        }.build()
        // The flag is applied to the built Notification, so this call must come after build().
        NotificationChannelHelper.setNotificationFlag(sbn, false)
        return sbn
    }

    private fun createResultIntent(context: Context): PendingIntent {
        val intent = Intent(context, FboResultActivity::class.java)

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent
        // slot. FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        return PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun postNotification(context: Context, notification: Notification) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // 创建静音通道后发出通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                FBO_NOTIFICATION_CHANNEL_ID,
                context.getString(R.string.fbo_notification_channel_name),
                NotificationManager.IMPORTANCE_LOW // 低重要级，轻微侵入
            ).apply {
                setSound(null, null) // 不发出声音
                setVibrationPattern(longArrayOf(0)) //不震动
                enableVibration(true)
                // VISIBILITY_SECRET hides these notifications from the lock screen entirely.
                lockscreenVisibility = Notification.VISIBILITY_SECRET
            }
            // Creating a channel whose id already exists does not recreate it, so calling this on
            // every post only registers the channel the first time.
            notificationManager.createNotificationChannel(channel)
            notificationManager.notify(FBO_NOTIFICATION_ID, notification)
        }
    }

    fun notifyFboCompleted(ctx: Context, larglestAppSize: Long) {
        val title = ctx.getString(R.string.notif_fbo_complete_title)
        // The plural form is chosen from larglestAppSize converted to Int, and the Long itself
        // fills the format argument. For example, 1 picks the singular string and 5 the plural
        // one.
        val sizeStr = ctx.resources.getQuantityString(
            R.plurals.fbo_result_freed_size, larglestAppSize.toInt(), larglestAppSize
        )
        val sbn = buildNotification(ctx, title, sizeStr, true)
        postNotification(ctx, sbn)
    }

    fun notifyFboFailed(ctx: Context) {
        val title = ctx.getString(R.string.notif_fbo_failed_title)
        val content = ctx.getString(R.string.notif_fbo_failed_content)
        val sbn = buildNotification(ctx, title, content, false)
        postNotification(ctx, sbn)
    }
}
