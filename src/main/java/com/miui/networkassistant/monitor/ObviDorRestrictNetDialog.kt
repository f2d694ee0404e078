/*
 * Shows a one-button alert activity telling the user that a risky app's network access is denied.
 * createDialog reads cloud-configured JSON, picks the entry matching the device's language-region,
 * and falls back to built-in strings for any missing field or unparseable text. Lifecycle
 * callbacks are forwarded to ActivityLifecycleDispatcher, and the static show entry point starts
 * the activity from any context.
 */
package com.miui.networkassistant.monitor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.miui.common.base.ActivityLifecycleDispatcher
import com.miui.common.base.AlertActivity
import com.miui.securitycenter.R
import com.miui.permcenter.compact.MiuiSettingsCompat
import miuix.appcompat.app.AlertDialog
import miuix.autodensity.AutoDensityHelper
import org.json.JSONObject

class ObviDorRestrictNetDialog : AlertActivity() {
    override fun getRatioUiBaseWidthDp(): Int {
        return AutoDensityHelper.getDefaultBaseWidthDp(this)
    }

    override fun onActivityCreate(bundle: Bundle?) {
        ActivityLifecycleDispatcher.dispatchCreate(this,  bundle)
    }

    override fun onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this)
    }

    override fun onActivityCreated() {

    }

    fun onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this )
    }

    override fun onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this)
    }

    override fun onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this)
    }

    override fun onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this)
    }

    override fun onDialogCreated(dialog: AlertDialog?) {
        super.onDialogCreated(dialog)
        setupAlert()
    }

    override fun createDialog(builder: AlertDialog.Builder?) {
        // A null cloud value becomes empty, which skips JSON parsing entirely.
        val msg: String = MiuiSettingsCompat.getCloudDataString(
            contentResolver, "ObviDorNetwork",
            "message", ""
        ) ?: ""
        var title = getString(R.string.risk_app_deny_net_message)
        var subTitle = getString(R.string.risk_app_deny_net_title)
        var button = getString(R.string.button_known)
        if (msg.isNotEmpty()) {
            // Malformed JSON throws inside runCatching and leaves the defaults untouched.
            kotlin.runCatching {
                val jsonObj = JSONObject(msg)
                val language: String = resources.configuration.locale.language
                val region: String = resources.configuration.locale.country
                // Locale parts such as en and US form the lookup key "en-US"; a missing entry
                // keeps every default.
                val key = "$language-$region"
                jsonObj.optJSONObject(key)?.let {
                    // The JSON "message" field fills the dialog message and "title" fills the
                    // dialog title; absent fields keep the resource text.
                    title = it.optString("message", title)
                    subTitle = it.optString("title", subTitle)
                    button = it.optString("button", button)
                }
            }.onFailure {
                // use default text
            }
        }
        builder?.setTitle(subTitle)
        builder?.setNegativeButton(
            button,null
        )
        builder?.setMessage(title)
    }

    companion object {
        @JvmStatic
        fun show(context: Context) {
            val intent =  Intent(context, ObviDorRestrictNetDialog::class.java)
            // Starting an activity from a non-Activity context requires the new-task flag.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent)
        }
    }
}
