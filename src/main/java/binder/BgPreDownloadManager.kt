/*
 * Connects synchronously to a package's service for one intent action. connect binds, blocks on a
 * latch until the service connects or returns a null binding, and hands back the binder, which
 * bind wraps as the download interface. The context, intent and current connection are shared
 * state guarded by the instance lock, and every connect first drops the previous binding.
 * unbindAndReset also stops the service through the last intent used.
 */
package binder

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.xiaomi.ecosys.gameservice.ability.predownload.IBgPreDownloadServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import logging.Logger

/**
 * Binds the download service that a game package offers for [action] and waits for it on the
 * caller's thread (never the main thread), up to 10 s. A refused bind, a timeout and the death
 * of the bound service go to the callback.
 */
class BgPreDownloadManager internal constructor(private val action: String) {

    interface Callback {
        fun onServerDied()
        fun onConnectTimeout()
        fun onConnectFailed()
    }

    private var context: Context? = null
    private var intent: Intent? = null
    private var connection: ServiceConnection? = null

    fun bind(context: Context, packageName: String, callback: Callback): IBgPreDownloadServer? =
        connect(context, packageName, callback)?.let { IBgPreDownloadServer.Stub.asInterface(it) }

    @Synchronized
    internal fun connect(context: Context, packageName: String, callback: Callback): IBinder? {
        unbind()
        val latch = CountDownLatch(1)
        var binder: IBinder? = null
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                binder = service
                latch.countDown()
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                // Only the current connection reports a death. One replaced by a later connect or
                // cleared by unbind stays silent.
                if (connection === this) callback.onServerDied()
            }

            override fun onNullBinding(name: ComponentName?) {
                // A null binding also releases the wait, so connect returns null without calling
                // any callback.
                latch.countDown()
            }
        }
        val intent = Intent(action).setPackage(packageName)
        val bound = runCatching { context.bindService(intent, conn, Context.BIND_AUTO_CREATE) }
            .onFailure { Logger.e(TAG, "bind $packageName", it) }.getOrDefault(false)
        // Stored before the result is checked, so that unbind can release the connection even when
        // the bind was refused.
        this.context = context
        this.intent = intent
        connection = conn
        if (!bound) {
            unbind()
            callback.onConnectFailed()
            return null
        }
        // Connection callbacks arrive on the main thread, so waiting on that thread would always
        // run out the full timeout. The lock is held during the wait, so unbind from another
        // thread waits as well.
        if (!latch.await(10, TimeUnit.SECONDS)) {
            unbind()
            callback.onConnectTimeout()
            return null
        }
        return binder
    }

    @Synchronized
    fun unbind() {
        val conn = connection ?: return
        connection = null
        runCatching { context?.unbindService(conn) }
    }

    /** Unbinds and stops the game's download service too. */
    @Synchronized
    fun unbindAndReset() {
        unbind()
        val intent = intent ?: return
        runCatching { context?.stopService(intent) }.onFailure { Logger.e(TAG, "stopService", it) }
    }

    companion object {
        private const val TAG = "BgPreDownloadManager"

        val instance: BgPreDownloadManager by lazy {
            BgPreDownloadManager("com.xiaomi.ecosys.gameservice.ability.predownload.game")
        }
    }
}
