/*
 * Asks the user whether a calling app may hold one of the AI-privacy app ops, optionally together
 * with access to a second, controlled app; the settings action instead offers a jump to a detail
 * screen. onCreate checks the intent extras, resolves the caller and any controlled package, and
 * reads the controlled-app status through WelleNexUtils.accessAppEnable. If access already holds,
 * it answers at once; otherwise it shows a dialog whose buttons and cancel all end in
 * setResultAndFinish. That method re-reads the app op and the status and reports them through the
 * Messenger from the intent, or through setResult when there is none. onDestroy dismisses a dialog
 * that is still showing.
 */
package com.miui.permcenter.agentctl

import android.app.Activity
import android.app.AppOpsManager
import android.app.AppOpsManagerCompat
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.util.Log

import app.wellenex.WelleNexUtils

import com.miui.common.base.BaseActivity
import com.miui.common.utils.UserUtils
import com.miui.permcenter.compact.AppOpsUtilsCompat

import miui.security.SecurityManager
import miuix.appcompat.app.AlertDialog

import reflect.ReflectionUtils
import com.miui.securitycenter.R

/**
 * Needs the extras android.intent.extra.PACKAGE_NAME and requestPermission, plus requestCtlPackage
 * when the action is os.intent.action.REQUEST_APP_CTL; without them the activity finishes and
 * returns no result.
 */
class GrantAiPermissionActivity : BaseActivity() {
    companion object {
        private const val TAG = "AgentPrivacy-GrantPerm"

        // 需要向用户确认的管控状态
        private const val STEB_TYPE_DISABLED = -3
        private const val STEB_TYPE_ENABLE = 0
    }

    /**
     * Assigned only inside the runCatching block of onCreate; if that block fails the activity
     * finishes before any method reads this field.
     */
    private lateinit var callerPackageInfo: PackageInfo
    /**
     * Stays null unless the action is REQUEST_APP_CTL and the per-user lookup returns a package;
     * when it is null the request is handled as a plain app-op request.
     */
    private var ctlPackageInfo: PackageInfo? = null
    /**
     * Both services are fetched in onCreate only after validation passes, so hasAppOpPermission
     * and the accessAppEnable calls must not run before that point.
     */
    private lateinit var appOpsManager: AppOpsManager
    private lateinit var securityManager: SecurityManager
    private var dialog: AlertDialog? = null
    /**
     * When this is non-null, results go through it and setResult is never called.
     */
    private var resultMessenger: Messenger? = null

    /**
     * Asks AppOpsManagerCompat for the caller's uid and package; only MODE_ALLOWED counts as
     * granted, and a caller with no applicationInfo always gives false.
     */
    private fun hasAppOpPermission(requestPermission: Int): Boolean {
        val appInfo = callerPackageInfo.applicationInfo ?: return false
        val mode = AppOpsManagerCompat.checkOpNoThrow(
            appOpsManager,
            requestPermission,
            appInfo.uid,
            appInfo.packageName
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Carries the same values as the setResult path, but the dialog type travels as the Message's
     * what field instead of a dialog_type key.
     */
    private fun sendResultViaMessenger(
        resultCode: Int,
        requestPermission: Int,
        returnPermission: Boolean,
        returnCtlPackageResult: Int,
        ctlApplicationInfo: ApplicationInfo?,
        ctlPackageUserId: Int?,
        originalCtlPackageResult: Int
    ) {
        // No messenger means nothing is sent and nothing is logged.
        resultMessenger ?: return
        try {
            val msg = Message.obtain(
                null,
                getDialogType(ctlApplicationInfo, originalCtlPackageResult)
            )
            val bundle = Bundle().apply {
                putInt("resultCode", resultCode)
                putInt("requestPermission", requestPermission)
                putBoolean("returnPermissionResult", returnPermission)
                // The controlled package and user keys are left out entirely when there is no
                // controlled app, so receivers must treat them as optional.
                ctlApplicationInfo?.let { putString("requestCtlPackage", it.packageName) }
                ctlPackageUserId?.let { putInt("requestCtlPackageUser", it) }
                putInt("returnCtlPackageResult", returnCtlPackageResult)
            }
            msg.data = bundle
            resultMessenger?.send(msg)
            Log.d(TAG, "Result sent via Messenger: resultCode=$resultCode, appOp=$requestPermission, grantResult=$returnPermission")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to send result via Messenger", e)
        }
    }

    /**
     * Reports the state as it stands now, not as it was in onCreate: for example, after Allow has
     * set the op to MODE_ALLOWED, returnPermission here is true. originalCtlPackageResult only
     * feeds getDialogType.
     */
    private fun setResultAndFinish(
        resultCode: Int,
        requestPermission: Int,
        ctlApplicationInfo: ApplicationInfo?,
        originalCtlPackageResult: Int
    ) {
        val applicationInfo = callerPackageInfo.applicationInfo
        // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
        if (applicationInfo == null) {
            finish()
            return
        }
        val packageName = applicationInfo.packageName
        val builder = StringBuilder()
            .append("setResult to ")
            .append(packageName)
            .append(" with ")
            .append(resultCode)
            .append(", result ")
        val returnPermission = hasAppOpPermission(requestPermission)
        builder.append("[${requestPermission} - ${returnPermission}]")
        val ctlPackageResultStatus: Int
        var finalCtlPackageName: String? = null
        var ctlPackageUserId: Int? = null
        if (ctlApplicationInfo != null) {
            val ctlPackageName = ctlApplicationInfo.packageName
            ctlPackageUserId = UserUtils.getUserId(ctlApplicationInfo.uid)
            finalCtlPackageName = ctlPackageName
            // Uses the same selector as onCreate and the Allow handler: 0 when requestPermission
            // is 10054, otherwise 1. The list holds one "package~uid" entry for the controlled
            // app.
            ctlPackageResultStatus =
                WelleNexUtils.accessAppEnable(
                    if (requestPermission == 10054) {0} else {1},
                    securityManager,
                    applicationInfo,
                    mutableListOf(
                        "$ctlPackageName~${ctlApplicationInfo.uid}"
                    )
                )
            builder.append("[${ctlPackageName},${ctlApplicationInfo.uid} - $ctlPackageResultStatus - ${getDialogType(ctlApplicationInfo, originalCtlPackageResult)}]")
        } else {
            // With no controlled app, status 1 is always reported, the same default onCreate
            // starts from.
            ctlPackageResultStatus = 1
        }
        Log.w(TAG, builder.toString())
        // The Messenger takes precedence; the two delivery paths are never used together.
        if (resultMessenger != null) {
            sendResultViaMessenger(
                resultCode,
                requestPermission,
                returnPermission,
                ctlPackageResultStatus,
                ctlApplicationInfo,
                ctlPackageUserId,
                originalCtlPackageResult
            )
        } else {
            val intent = Intent()
            intent.putExtra("requestPermission", requestPermission)
            intent.putExtra("dialog_type", getDialogType(ctlApplicationInfo, originalCtlPackageResult))
            intent.putExtra("returnPermissionResult", returnPermission)
            finalCtlPackageName?.let {
                intent.putExtra("requestCtlPackage", it)
            }
            ctlPackageUserId?.let {
                intent.putExtra("requestCtlPackageUser", it)
            }
            intent.putExtra("returnCtlPackageResult", ctlPackageResultStatus)
            setResult(resultCode, intent)
        }
        // Runs on both delivery paths, so every call ends the activity.
        finish()
    }

    /**
     * Returns 2 for the settings action whatever the other inputs are. It returns 1 when a
     * controlled app exists and its status is STEB_TYPE_DISABLED or STEB_TYPE_ENABLE, and 0
     * otherwise; for example, status -3 with a controlled app gives 1, and status 1 gives 0. It
     * reads the activity's intent, so it depends on the action that started the activity.
     */
    fun getDialogType(ctlApplicationInfo: ApplicationInfo?, ctlPackageResultStatus: Int): Int {
        return when {
            intent.action == "os.intent.action.REQUEST_APPS_INFO_SETTING" -> {
                2
            }

            ctlApplicationInfo != null && (ctlPackageResultStatus == STEB_TYPE_DISABLED || ctlPackageResultStatus == STEB_TYPE_ENABLE) -> {
                1
            }

            else -> {
                0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this.intent == null) {
            Log.e(TAG, "onCreate: intent is null, finish")
            finish()
            return
        }

        val packageName = this.intent.getStringExtra("android.intent.extra.PACKAGE_NAME")
        // A missing extra gives 0, which then has to appear in AI_PRIVACY_CONTROL or the request
        // is rejected.
        val requestCode = this.intent.getIntExtra("requestPermission", 0)
        resultMessenger = intent.getParcelableExtra("resultCall")
        val logMsg = StringBuilder()
            .append(packageName)
            .append(" request ")
            .append(requestCode)
            .append(" ")
            .append(resultMessenger)
        // Any exception in this block ends the activity without a result: the feature being off,
        // bad extras, an unknown caller package from getPackageInfo, or a failed reflective call.
        val result = runCatching {
            if (!WelleNexUtils.isWelleNexEnabled()) throw Exception("not support ai privacy")
            if (packageName == null || !AppOpsUtilsCompat.AI_PRIVACY_CONTROL.contains(requestCode)) {
                throw Exception("params error, $packageName , $requestCode")
            }

            callerPackageInfo = packageManager.getPackageInfo(packageName, 0)
            if ("os.intent.action.REQUEST_APP_CTL" == this.intent.action) {
                val ctl = this.intent.getStringExtra("requestCtlPackage")
                // Without an explicit user, the controlled package is looked up in the current
                // user.
                val ctlPackageUserId = this.intent.getIntExtra("requestCtlPackageUser", UserUtils.getCurrentUserId())
                if (ctl == null) {
                    throw Exception("params error, not found ctlApp")
                } else {
                    // Called by reflection as getPackageInfoAsUser(String, int, int) so the
                    // package can be resolved in another user; the result is cast as nullable.
                    ctlPackageInfo = ReflectionUtils.callObjectMethod(
                        packageManager,
                        PackageInfo::class.java,
                        "getPackageInfoAsUser",
                        arrayOf<Class<*>>(
                            String::class.java,
                            Int::class.java,
                            Int::class.java
                        ),
                        ctl,
                        0,
                        ctlPackageUserId
                    ) as PackageInfo?
                    logMsg.append(" to ctl ")
                        .append(ctl)
                        .append(" ")
                        .append(ctlPackageInfo?.applicationInfo?.uid)
                }
            }
        }
        if (result.isFailure) {
            Log.e(TAG, "finish for $result")
            finish()
            return
        }

        Log.w(TAG, "onCreate for ${logMsg.toString()}")
        // Fetched only after validation passes, because an early exit needs neither service.
        appOpsManager = getSystemService("appops") as AppOpsManager
        securityManager = getSystemService("security") as SecurityManager
        val receiverPackageName = callerPackageInfo.applicationInfo
        if (receiverPackageName == null) {
            finish()
            return
        }

        // Stays 1 when there is no controlled app, matching the value setResultAndFinish reports
        // in that case.
        var ctlPackageResultStatus = 1
        val ctlApplicationInfo = ctlPackageInfo?.applicationInfo
        if (ctlApplicationInfo != null) {
            ctlPackageResultStatus =
                WelleNexUtils.accessAppEnable(
                    if (requestCode == 10054) {0} else {1},
                    securityManager,
                    receiverPackageName,
                    mutableListOf(
                        "${ctlApplicationInfo.packageName}~${ctlApplicationInfo.uid}" ,
                    )
                )
        }

        // With a controlled app, status 1 or -1 skips the dialog. The settings action never skips
        // it. Any other request skips it only when the op is already MODE_ALLOWED.
        val permissiongranted = if (ctlApplicationInfo != null) {
            ctlPackageResultStatus == 1 || ctlPackageResultStatus == -1
        } else if (this.intent.action != "os.intent.action.REQUEST_APPS_INFO_SETTING") {
            hasAppOpPermission(requestCode)
        } else {
            false
        }
        if (permissiongranted) {
            // Already granted: the caller gets RESULT_OK with no UI shown.
            setResultAndFinish(Activity.RESULT_OK, requestCode, ctlApplicationInfo, ctlPackageResultStatus)
        } else {
            val iconBitmap = WelleNexUtils.getAppIcon(this, receiverPackageName)
            // Three cases: the status map entry at index 0, formatted with the controlled app's
            // label; the fixed settings title; or the control map entry at index 0. Both maps are
            // keyed by requestCode.
            val title =
                if (ctlApplicationInfo != null && (ctlPackageResultStatus == STEB_TYPE_DISABLED || ctlPackageResultStatus == STEB_TYPE_ENABLE)) {
                    resources.getString(
                        WelleNexUtils.getStatusMap()[requestCode]!![0]!!,
                        ctlApplicationInfo.loadLabel(packageManager),
                    )
                } else if (this.intent.action == "os.intent.action.REQUEST_APPS_INFO_SETTING") {
                    resources.getString(
                        R.string.request_apps_info_setting_title,
                    )
                } else {
                    resources.getString(
                        WelleNexUtils.getControlMap()[requestCode]!![0]!!
                    )
                }
            // Follows the same three cases as the title, using index 1 of the map entry; the
            // caller's label always fills the first argument.
            val message =
                if (ctlApplicationInfo != null && (ctlPackageResultStatus == STEB_TYPE_DISABLED || ctlPackageResultStatus == STEB_TYPE_ENABLE)) {
                    resources.getString(
                        WelleNexUtils.getStatusMap()[requestCode]!![1]!!,
                        receiverPackageName.loadLabel(packageManager),
                        ctlApplicationInfo.loadLabel(packageManager)
                    )
                } else if (this.intent.action == "os.intent.action.REQUEST_APPS_INFO_SETTING") {
                    resources.getString(
                        R.string.request_apps_info_setting_message,
                        receiverPackageName.loadLabel(packageManager)
                    )
                } else {
                    resources.getString(
                        WelleNexUtils.getControlMap()[requestCode]!![1]!!,
                        receiverPackageName.loadLabel(packageManager),
                    )
                }
            dialog = AlertDialog.Builder(this, R.style.voice_change_dialog_builder_theme)
                .setIcon(iconBitmap)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                    if (this.intent.action == "os.intent.action.REQUEST_APPS_INFO_SETTING") {
                        R.string.request_apps_info_setting_positive
                    } else {
                        R.string.allow}
                ) { _, _ ->
                    // 设置入口跳转到详情页，否则放行管控应用并授予权限
                    if (intent.action == "os.intent.action.REQUEST_APPS_INFO_SETTING") {
                        // The settings branch only opens the detail screen for the caller; it
                        // changes no op or access, yet still reports RESULT_OK.
                        val detailIntent = Intent(this, AgentPrivacyDetailActivity::class.java)
                        detailIntent.putExtra("android.intent.extra.PACKAGE_NAME", callerPackageInfo.packageName)
                        startActivity(detailIntent)
                    } else {
                        if (ctlApplicationInfo != null) {
                            // Stores access to the controlled app as enabled (true) for the
                            // caller's uid before the op is granted, so the re-read in
                            // setResultAndFinish sees the new status.
                            WelleNexUtils.updateAccessAppContentEnable(
                                if (requestCode == 10054) {0} else {1},
                                securityManager,
                                receiverPackageName.uid,
                                ctlApplicationInfo.packageName,
                                ctlApplicationInfo.uid,
                                true
                            )
                        }
                        // Sets the op to MODE_ALLOWED for the caller, which makes
                        // hasAppOpPermission report true in the result.
                        AppOpsManagerCompat.setMode(
                            appOpsManager,
                            requestCode,
                            receiverPackageName.uid,
                            receiverPackageName.packageName,
                            AppOpsManager.MODE_ALLOWED
                        )
                    }
                    setResultAndFinish(Activity.RESULT_OK, requestCode, ctlApplicationInfo, ctlPackageResultStatus)
                }
                .setNegativeButton(
                    R.string.deny
                ) { _, _ ->
                    setResultAndFinish(Activity.RESULT_CANCELED, requestCode, ctlApplicationInfo, ctlPackageResultStatus)
                }
                .setOnCancelListener {
                    // Back or a touch outside the dialog counts as Deny: nothing changes, and the
                    // current state is reported with RESULT_CANCELED.
                    setResultAndFinish(Activity.RESULT_CANCELED, requestCode, ctlApplicationInfo, ctlPackageResultStatus)
                }
                .show()
        }
    }

    /**
     * Dismissing here keeps the dialog's window from outliving the activity when it is destroyed
     * with the dialog still open.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 关闭仍在显示的Dialog
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }
}
