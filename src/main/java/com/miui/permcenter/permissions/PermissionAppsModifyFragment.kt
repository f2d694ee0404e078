package com.miui.permcenter.permissions

import android.app.AppOpsManagerCompat
import android.util.Log
import app.dns.PermissionCallback
import com.miui.permcenter.SecurityCompact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import miuix.appcompat.app.ProgressDialog

/**
 * The query runs on the caller's dispatcher, and only when closing. Progress updates, dismissal
 * and the app-op write switch to Main.
 */
internal suspend fun PermissionAppsModifyFragment.recoverIsolate(
    openOrClose: Boolean,
    mProgressDialog: ProgressDialog
) {
    withContext(Dispatchers.Main) {
        mProgressDialog.setProgress(30)
    }
    if (!openOrClose) {
        val count = SecurityCompact.queryIsolatedApp(this.packageInfo!!.applicationInfo!!.packageName, this.packageInfo!!.applicationInfo!!.uid, false, true)
        Log.w("FileSandboxManager","progressRecoverIsolate open: false , result file count: $count")
    }
    withContext(Dispatchers.Main) {
        mProgressDialog.setProgress(100)
        mProgressDialog.dismiss()
        // Mode 1 is written when opening and 0 when closing, after the dialog is dismissed.
        AppOpsManagerCompat.setMode(
            appOpsManager,
            10047,
            this@recoverIsolate.packageInfo!!.applicationInfo!!.uid,
            this@recoverIsolate.pkgName,
            if (openOrClose) 1 else 0
        )
        Log.w("FileSandboxManager","User has set {${this@recoverIsolate.pkgName},${userId}} isolate state: $openOrClose")
    }
}

/**
 * Granted applies the result for the stored request code, and denied reapplies the fragment's
 * current permissionAction.
 */
internal class ModifyCallback(private val mFragment: PermissionAppsModifyFragment, private val mRequestCode: Int) :
    PermissionCallback {

    override fun onGranted() {
        mFragment.handleModifyResult(mRequestCode)
    }

    override fun onDenied() {
        mFragment.applyPermissionAction(mFragment.permissionAction);
    }
}
