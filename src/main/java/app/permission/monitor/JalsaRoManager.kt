/*
 * Tracks which packages are listed as JalsaRo for each user and answers isPrivacyApp from that
 * cached list. A secure-settings observer follows the privacy switch; each change refreshes
 * mEnabled and calls updateReceiver. updateReceiver registers or unregisters the change broadcast
 * receiver and then reloads the list. While the switch is on, the list is rebuilt from
 * SecurityManager on every broadcast; while it is off, the list is dropped and every lookup
 * returns false. Each reload also asks XSpaceNotificationManager to sync. One lazily created
 * instance is bound to the application context.
 */
package app.permission.monitor

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.UserHandle
import android.provider.Settings
import android.util.SparseArray
import app.dns.SecurityThread
import reflect.ReflectionUtils
import com.miui.appmanager.AppManageUtils
import com.miui.common.utils.ReceiverUtils
import com.miui.common.utils.UserUtils
import com.miui.permission.support.util.SdkLevel
import com.miui.securitycenter.Application
import miui.security.SecurityManager
import privacy.whitelist.PrivacySettingsHelper

@SuppressLint("StaticFieldLeak")
class JalsaRoManager private constructor(
    private val mContext: Context
) {

    /**
     * Maps a user id to package names. It is null whenever the switch is off, and it is written
     * and read only under mLock.
     */
    private var mJalsaRoByUser: SparseArray<List<String>>? = null

    private val mLock = Any()

    /**
     * The initial value is read during construction, before the observer is registered in init.
     */
    private var mEnabled = PrivacySettingsHelper.isEnabled(mContext)

    private var mReceiver: BroadcastReceiver? = null


    init {
        // 监听隐私设置开关
        val uri = Settings.Secure.getUriFor("privacy_apps_shield_message_enable")
        // notifyForDescendants is false, so only this exact URI triggers the observer; callbacks
        // run on SecurityThread's handler.
        mContext.contentResolver.registerContentObserver(
            uri,
            false,
            object :
                ContentObserver(SecurityThread.handler) {
                override fun onChange(selfChange: Boolean, uri2: Uri?) {
                    // Comparing with the observed URI makes the observer ignore change calls for
                    // any other URI.
                    if (uri == uri2) {
                        mEnabled = PrivacySettingsHelper.isEnabled(mContext)
                        updateReceiver()
                    }
                }
            }
        )
        // Runs once at construction so the receiver and the list match the switch's initial state.
        updateReceiver()
    }

    // 根据开关注册/注销隐私应用变更广播
    private fun updateReceiver() {

        if (mEnabled) {
            // The null check keeps repeated enable events from registering a second receiver.
            if (mReceiver == null) {
                val intentFilter = IntentFilter()
                intentFilter.addAction("com.miui.soltezo.PPRIVACYAPP")
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        updateJalsaRo()
                    }
                }
                mReceiver = receiver
                ReceiverUtils.registerReceiver(
                    mContext,
                    receiver,
                    intentFilter,
                    "com.miui.dock.permission.DOCK_EVENT",
                    SecurityThread.handler,
                    4
                )
            }
        } else {
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver)
                mReceiver = null
            }
        }
        // Reloads in both branches: when the switch is on this fills the list, and when it is off
        // it clears the list to null.
        updateJalsaRo()
    }

    fun closePrivacyApp(packageName: String, userId: Int): Boolean {
        // When AppManageUtils.c returns false, nothing else runs and false is returned.
        return if (AppManageUtils.c(packageName, userId)) {
            // 关闭通知权限
            if (SdkLevel.isAtLeastT()) {
                // From Android 13 on, POST_NOTIFICATIONS is revoked through the permission system
                // service by reflection, using the four-parameter signature and a reason string;
                // earlier releases call AppManageUtils.C0 with false instead.
                ReflectionUtils.invokeMethod(
                    mContext.getSystemService("permission"),
                    "revokeRuntimePermission",
                    arrayOf(
                        String::class.java,
                        String::class.java,
                        UserHandle::class.java,
                        String::class.java
                    ),
                    packageName, Manifest.permission.POST_NOTIFICATIONS,
                    UserUtils.toUserHandle(userId), "not kill"
                )
            } else {
                AppManageUtils.C0(packageName, userId, false)
            }
            true
        } else {
            false
        }
    }

    fun isPrivacyApp(packageName: String, userId: Int): Boolean {
        synchronized(mLock) {
            if (mEnabled && mJalsaRoByUser != null) {
                // A user id with no entry gives null, so the lookup falls through to false.
                val apps = mJalsaRoByUser!![userId]
                if (apps != null) {
                    return apps.contains(packageName)
                }
            }
            return false
        }
    }

    // 更新隐私应用列表
    private fun updateJalsaRo() {
        synchronized(mLock) {
            if (mEnabled) {
                // A fresh SparseArray replaces the old one, so entries for users that are not
                // reloaded are dropped.
                mJalsaRoByUser = SparseArray()
                (mContext.getSystemService("security") as SecurityManager).let {

                    val u = UserUtils.currentUserId()
                    // Only the current user and, on supported devices, user id 999 are loaded; any
                    // other user always looks up as not private.
                    mJalsaRoByUser!!.put(u, it.getAllJalsaRo(u))
                    if (UserUtils.isSupportedDevice()) {
                        mJalsaRoByUser!!.put(999, it.getAllJalsaRo(999))
                    }
                }
            } else {
                mJalsaRoByUser = null
            }
        }
        // Runs outside the lock after every reload, whether the switch is on or off.
        XSpaceNotificationManager.requestSync("updateJalsaRo")
    }

    companion object {

        /**
         * The lazy delegate is synchronized by default, so the instance and its observer
         * registration are created once per process.
         */
        val instance: JalsaRoManager by lazy { create() }

        // 创建实例
        private fun create(): JalsaRoManager {
            return JalsaRoManager(Application.getInstance())
        }
    }
}
