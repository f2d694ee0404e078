/*
 * Shares privacy state with other processes only through ContentProvider.call, since the table
 * methods return null or zero. onCreate registers a settings observer and initializes
 * ProvisionManager before any call is served. call dispatches on the method name: CTA status
 * queries and updates go to ProvisionManager, usage data goes to same-uid callers, and unknown
 * names fall through to the base implementation.
 */
package com.miui.permcenter.privacycenter

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Process
import com.miui.permcenter.provision.ProvisionManager
import safety.monitor.PrivacyMonitorManager
import app.dns.PrivacyInitializer

/**
 * 定义[PrivacyCenter]数据共享
 */
class PrivacyCenterProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        PrivacyInitializer.AiClipboardController.instance.registerSettingObserver()
        ProvisionManager.initialize()
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        when (method) {
            "queryCTAStatus" -> {
                // A caller with no identifiable package gets null.
                val target = callingPackage ?: return null
                // Example: uid 2000 (shell) passing "x" queries package "x", while uid 10050
                // always gets its own package, whatever arg holds.
                val calling = Binder.getCallingUid()
                // System and shell callers may query another package
                val pkg = if (calling <= Process.SHELL_UID) arg ?: target
                    else target
                return ProvisionManager.queryCtaStatus(pkg)
            }
            "queryShowCTA" -> return ProvisionManager.queryShowCta()
            "setCTAStatus" -> {
                // toBoolean is true only for "true", ignoring case, and a null arg defaults to
                // true. Afterwards control reaches super.call.
                ProvisionManager.setCtaStatus(callingPackage ?: "", arg?.toBoolean() ?: true)
            }
            "privacy_provider_get_using" -> {
                // Only callers running under this provider's own uid receive usage data; all
                // others get a SecurityException.
                if (Binder.getCallingUid() == Process.myUid()) {
                    return PrivacyMonitorManager.getInstance(context).getPermissionUsageData()
                } else {
                    throw SecurityException("Permission denied")
                }
            }
        }

        // The base ContentProvider.call returns null.
        return super.call(method, arg, extras)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // Table access is not supported, so queries yield no cursor.
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    companion object
}
