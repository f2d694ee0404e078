/*
 * Opens market pages and other deep links with a VIEW intent, and reports whether an activity was
 * actually started.
 */
package com.miui.networkassistant.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import kotlin.jvm.JvmStatic

object NAAppUtil {

    @JvmStatic
    fun openInAppStore(context: Context, packageName: String?): Boolean {
        // A null or blank package name gives false without building any intent.
        if (packageName != null && !packageName.isBlank()) {
            return startDeepLink(context, "market://details?id=$packageName")
        }
        return false
    }

    /**
     * Returns true only after startActivity has been called. A null or blank link, no matching
     * activity, or any exception while parsing, querying or starting gives false.
     */
    @JvmStatic
    fun startDeepLink(context: Context, deeplinkUrl: String?): Boolean {
        if (deeplinkUrl != null && !deeplinkUrl.isBlank()) {
            runCatching {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUrl))
                if (context.packageManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    ).isNotEmpty()
                ) {
                    context.startActivity(intent)
                    return true
                }
            }.getOrElse {
                return false
            }
        }
        return false
    }

}
