/*
 * Produces the provision screen's state and carries out its actions. On creation it emits Idle on
 * international devices. Otherwise it emits Loaded at once if the list is already pending, or
 * follows the pending flow and emits Loaded or Idle for each value. handleAction opens a link
 * online, falls back to a saved local HTML page offline, or, on Dismiss, emits Idle and then calls
 * ProvisionManager.finish.
 */
package com.miui.permcenter.provision

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import device.DeviceSetupUtils
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.device2.NetworkStateUtils as ConnectionChecker
import app.dns.WebPageLauncher

class PrivacyExtraProvisionViewModel : ViewModel() {
    /**
     * With replay set to 1, a new collector, such as a recreated fragment view, gets the last
     * state at once.
     */
    private val eventChannel = MutableSharedFlow<ProvisionState>(replay = 1)
    val eventFlow = eventChannel.asSharedFlow()

    init {
        viewModelScope.launch {
            if (DeviceSetupUtils.isInternational(Application.getInstance())) {
                eventChannel.emit(ProvisionState.Idle.INSTANCE)
            } else {
                if (ProvisionManager.isPending()) {
                    ProvisionManager.setPending(true)
                    val items = ProvisionManager.pendingList()
                    eventChannel.emit(ProvisionState.Loaded(items))
                } else {
                    // This collect suspends for as long as viewModelScope lives. A true value with
                    // a non-empty list gives Loaded, and anything else gives Idle.
                    ProvisionManager.pendingFlow().collect { value: Boolean ->
                        if (value && !ProvisionManager.pendingList().isEmpty()) {
                            ProvisionManager.setPending(true)
                            val items = ProvisionManager.pendingList()
                            eventChannel.emit(ProvisionState.Loaded(items))
                        } else {
                            eventChannel.emit(ProvisionState.Idle.INSTANCE)
                        }
                    }
                }
            }
        }
    }

    fun handleAction(action: ProvisionAction) {
        when (action) {
            is ProvisionAction.JumpUrl -> openProvisionPage(action.context, action.url, action.fileName)
            // Idle is emitted before finish runs, so collectors see the screen go idle first.
            ProvisionAction.Dismiss.INSTANCE -> viewModelScope.launch {
                eventChannel.emit(ProvisionState.Idle.INSTANCE)
                ProvisionManager.finish()
            }
        }
    }

    private fun openProvisionPage(context: Context, url: String, fileName: String) {
        // Offline, a non-empty fileName such as "privacy" opens shareDir/privacy.html if that file
        // exists, and otherwise a toast is shown. Online, the url is always used and fileName is
        // ignored.
        if (!ConnectionChecker.isConnected(context)) {
            if (fileName != "" && File(CtaPaths.instance.shareDir, "$fileName.html").exists()) {
                openLocalHtml(context, fileName)
                return
            }
            Toast.makeText(context, context.getString(R.string.common_network_is_unavailable), Toast.LENGTH_SHORT).show()
            return
        }

        WebPageLauncher.open(context, url)
    }

    private fun openLocalHtml(context: Context, fileName: String) {
        // Builds a content URI for the shared file under this provider authority, so the viewer
        // never gets a raw file path.
        val fileUri = FileProvider.getUriForFile(
            context,
            "com.miui.securitycenter.zman.fileProvider",
            File(CtaPaths.instance.shareDir, "$fileName.html")
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // Only this viewer package may handle the Intent. If it is missing, startActivity
            // throws, and the error is caught and logged below.
            setPackage("com.android.htmlviewer")
            setDataAndType(fileUri, "text/html")
            // Without this flag the viewer could not read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("ProvisionExtra", "startHtmlViewer", e)
        }
    }
}
