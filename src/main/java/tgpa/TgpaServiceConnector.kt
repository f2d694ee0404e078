/*
 * One process-wide BgPreDownloadManager for the predownload action; bind connects to a package's
 * service and wraps its binder.
 */
package tgpa

import android.content.Context
import binder.BgPreDownloadManager
import com.ihoc.tgpa.bgdownload.IBgPreDownloadServer

/** Binds a game's TGPA background-download service (action android.intent.action.tgpa.PREDOWNLOAD). */
class TgpaServiceConnector private constructor() {

    interface ConnectionCallback : BgPreDownloadManager.Callback

    private val manager = BgPreDownloadManager("android.intent.action.tgpa.PREDOWNLOAD")

    /**
     * Returns null when connect gives no binder; otherwise asInterface wraps the binder for calls.
     */
    fun bind(context: Context, packageName: String, callback: ConnectionCallback): IBgPreDownloadServer? =
        manager.connect(context, packageName, callback)?.let { IBgPreDownloadServer.Stub.asInterface(it) }

    fun unbind() = manager.unbind()

    fun unbindAndStop() = manager.unbindAndReset()

    companion object {
        // Kotlin's lazy is synchronized by default, so one instance is made on first use.
        private val shared by lazy { TgpaServiceConnector() }

        fun getInstance() = shared
    }
}
