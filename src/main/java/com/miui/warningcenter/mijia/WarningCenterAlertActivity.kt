/*
 * An alert window fed by a flow. onCreate wires both buttons and registers the close broadcast,
 * then sets the message-type key on Dependencies. It then starts collecting
 * alertWindowRepository.warnings into show and passes the push JSON to MijiaDatasource. Each
 * warning that reaches show is appended to shown and overwrites the place and content text, so the
 * latest one is displayed; only the first starts the sound. close hands a copy of the list to
 * apiImpl.notifyWindowClose on a background executor and finishes, and onDestroy unregisters the
 * receiver and releases the player.
 */
package com.miui.warningcenter.mijia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.miui.common.utils.ReceiverUtils
import com.miui.securitycenter.R
import com.miui.warningcenter.mijia.datasource.MijiaDatasource
import com.miui.warningcenter.mijia.di.Dependencies
import com.miui.warningcenter.mijia.pojo.MijiaAlertWarning
import kotlinx.coroutines.launch
import miuix.appcompat.app.AppCompatActivity
import org.json.JSONObject

private const val TAG = "WarningCenterAlert"

/**
 * Shows a smart-home alert that WarningCenterManager accepted from a push, with an alarm sound.
 * "Got it" and "View device" close it and tell the server; a close push closes it too.
 */
class WarningCenterAlertActivity : AppCompatActivity() {
    /**
     * Lazy, so the list is built on first read; it keeps every warning shown in this window in
     * arrival order.
     */
    @Suppress("UNCHECKED_CAST")
    private val shown: MutableList<MijiaAlertWarning> by lazy(AlertActivityStateSupplier(this) as () -> MutableList<MijiaAlertWarning>)

    /**
     * Lazy, so the player is built only when show plays the first warning; onDestroy touches it
     * only when shown is non-empty, so it never builds one just to release it.
     */
    @Suppress("UNCHECKED_CAST")
    private val player: MijiaPlaySound by lazy(AlertActivityValueSupplier(this) as () -> MijiaPlaySound)

    /**
     * Any broadcast on the close action ends the window, whatever its extras.
     */
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    fun provideState(): MutableList<MijiaAlertWarning> = mutableListOf()

    fun provideValue(): MijiaPlaySound = MijiaPlaySound(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.warning_center_mijia_alert)
        findViewById<View>(R.id.mijia_alert_close).setOnClickListener(AlertActivityClickListener(this))
        findViewById<View>(R.id.mijia_alert_view).setOnClickListener(AlertActivitySecondClickListener(this))
        // Registered before the early-exit check, so the unregister in onDestroy always has a
        // matching registration even when the activity finishes at once.
        ReceiverUtils.registerReceiver(this, closeReceiver,
            IntentFilter("com.miui.securitycenter.warningcenter_mijia_close_window"), Context.RECEIVER_NOT_EXPORTED)
        val content = intent.getStringExtra("WarningCenterAlertActivity.datasource")
        if (content == null) {
            finish()
            return
        }
        // A missing message type falls back to "warning"; the key lives in the shared Dependencies
        // object, not in this activity.
        Dependencies.warningContentKey = intent.getStringExtra("WarningCenterAlertActivity.datasource.msgType") ?: "warning"
        // lifecycleScope cancels the collection when the activity is destroyed.
        lifecycleScope.launch {
            Dependencies.alertWindowRepository.warnings.collect { show(it) }
        }
        MijiaDatasource.getInstance().updateAlertPush(JSONObject(content))
    }

    private fun show(warning: MijiaAlertWarning) {
        Log.i(TAG, "show alert " + warning.msgId)
        // Only the first warning starts the alarm; later ones only replace the text while the
        // window is open.
        if (shown.isEmpty()) {
            player.playSound(R.raw.earthquake_alert)
        }
        shown.add(warning)
        findViewById<TextView>(R.id.mijia_alert_place).text =
            getString(R.string.mijia_alert_place, warning.homeName, warning.roomName)
        findViewById<TextView>(R.id.mijia_alert_content).text = warning.content
    }

    /** "Got it". */
    fun handleClick(view: View) {
        close()
    }

    /** "View device": opens the alert's device page. */
    fun handleSecondClick(view: View) {
        // Opens the url of the most recently shown warning; with none shown it only closes. A bad
        // url or a missing handler is logged and the window still closes.
        shown.lastOrNull()?.let {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Exception) {
                Log.w(TAG, "open device page: ", e)
            }
        }
        close()
    }

    private fun close() {
        // A snapshot, so changes to shown made after this point do not alter what the background
        // call sends.
        val warnings = shown.toList()
        if (warnings.isNotEmpty()) {
            // Runs off the main thread; a failure is only logged and does not keep the window
            // open.
            Dependencies.appDispatcher.executor.execute {
                try {
                    Dependencies.apiImpl.notifyWindowClose(warnings)
                } catch (e: Exception) {
                    Log.w(TAG, "notify close: ", e)
                }
            }
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(closeReceiver)
        // An empty list means show never ran, so the lazy player was never built and is not
        // touched here.
        if (shown.isNotEmpty()) {
            player.stop()
            player.release()
        }
    }
}
