/*
 * Shows a dialog in which a calling app can turn on one of its own accessibility services.
 * onActivityCreated runs handleIntent, which finds the caller, reads the requested component, an
 * optional reply Messenger and a reset flag. It then either finishes at once (rejected, already
 * enabled, or reset) or leaves the activity for createDialog to show allow and deny buttons. Every
 * exit goes through finishWithResult, which sets the activity result and also sends the same code
 * to the Messenger when one was supplied. Allowing may grant op 119 to the caller before the
 * service is enabled.
 */
package com.miui.permcenter

import accessibility.AccessibilityServiceHelper
import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.miui.common.base.AlertActivity
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.UserUtils
import com.miui.permcenter.compact.AppOpsUtilsCompat
import com.miui.securitycenter.R
import miuix.appcompat.app.AlertDialog
import reflect.ReflectMethodInvoker

class AccessibilityServiceActivity : AlertActivity(), DialogInterface.OnClickListener {
    private val tag = "AccessibilityService"
    private val componentNameKey = "component_name"
    private val resetKey = "isReset"
    private val accessibilityCodeKey = "key_accessibility_code"
    private val messengerKey = "key_accessibility_messenger"
    /**
     * Result for rejected requests and for a deny press, sent both as the activity result and in
     * the Messenger bundle.
     */
    private val errorCode = 9
    private var callingPackageInfo: PackageInfo? = null
    private var callingPackage: String? = null
    private var componentName: ComponentName? = null
    private var messenger: Messenger? = null
    private var resetFlag: Boolean? = null
    private fun createContentView(): View {
        val view: View = LayoutInflater.from(mActivity).inflate(R.layout.dialog_accessibility_permission_settings, null)
        var text = resources.getString(R.string.accessibility_permission_dialog_message)
        // Puts the caller's app label into the message format. This needs callingPackageInfo,
        // which handleIntent sets and createDialog checks first.
        text = String.format(
            text,
            callingPackageInfo!!.applicationInfo!!.loadLabel(
                packageManager
            )
        )
        (view.findViewById<View>(R.id.dialog_message) as TextView).text = text
        (view.findViewById<View>(R.id.dialog_title) as TextView).setText(
            R.string.accessibility_subscribe_permission_title
        )
        return view
    }

    private fun handleIntent(intent: Intent?) {
        callingPackage = getCallingPackage()
        if (TextUtils.isEmpty(callingPackage)) {
            // When getCallingPackage is empty, falls back to a reflective getSender call on the
            // intent.
            callingPackage = (ReflectMethodInvoker.invoke(tag, intent, String::class.java, "getSender", null) as String).toString()
        }
        messenger = if (intent != null && intent.extras != null) intent.extras!!
            .getParcelable<Parcelable>(messengerKey) as Messenger? else null
        resetFlag = intent?.getBooleanExtra(resetKey, false) ?: false
        // The component comes from the activity's own intent as a flattened "package/class"
        // string. A missing or unparseable value leaves componentName null.
        val flattenedName = getIntent().getStringExtra(componentNameKey) ?: ""
        if (!TextUtils.isEmpty(flattenedName)) {
            componentName = ComponentName.unflattenFromString(flattenedName)
        }
        // The requested service must belong to the calling package
        if (componentName != null) {
            if (componentName?.packageName != callingPackage) {
                finishWithResult(errorCode)
                return
            }
        } else {
            // A missing or malformed component is rejected in the same way as one from another
            // package.
            finishWithResult(errorCode)
            return
        }
        try {
            callingPackageInfo = packageManager.getPackageInfo(
                callingPackage!!, 0
            )
        } catch (e: Exception) {
            Log.e(tag, "calling package not found!", e)
            finishWithResult(errorCode)
            return
        }
        // Reset on a service that is already enabled turns it off and then on again, without
        // showing any dialog.
        if (isServiceEnabled(applicationContext, componentName) && resetFlag == true) {
            setServiceEnabled(this, componentName, false)
            setServiceEnabled(this, componentName, true)
            finishWithResult(Activity.RESULT_OK)
        } else if (isServiceEnabled(applicationContext, componentName)) {
            finishWithResult(Activity.RESULT_OK)
        } else {
            // The service is not enabled, so the activity stays open and createDialog builds the
            // prompt.
            val name = getComponentName()
            Log.d(tag, "componentName: $name")
        }
    }

    /**
     * The message is sent before finish, so a waiting client receives the same code that setResult
     * records. With no Messenger, only the activity result is set.
     */
    private fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        val message = Message.obtain()
        val data = Bundle()
        data.putInt(accessibilityCodeKey, resultCode)
        message.data = data
        if (messenger != null) {
            messenger!!.send(message)
        }
        finish()
    }

    private fun isServiceEnabled(context: Context, componentName: ComponentName?): Boolean {
        if (componentName == null) {
            return false
        }
        // Matches by package and class name against the set of enabled services.
        val services = AccessibilityServiceHelper.getEnabledServices(context) as Set<ComponentName>
        val iterator = services.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next() as ComponentName
            if (next.packageName == componentName.packageName && next.className == componentName.className) {
                return true
            }
        }
        return false
    }

    private fun setServiceEnabled(context: Context, componentName: ComponentName?, enable: Boolean) {
        if (componentName == null) {
            return
        }
        val appOpsManager = getSystemService("appops") as AppOpsManager
        val packageName = callingPackageInfo!!.packageName
        val uid = callingPackageInfo!!.applicationInfo!!.uid
        // A non-zero op mode means op 119 is not yet allowed. It is then set to mode 0 for the
        // caller's uid, recomputed for the current user.
        if (enable && AppOpsUtilsCompat.checkOpNoThrow(appOpsManager, packageName, uid, 119) != 0) {
            AppOpsUtilsCompat.setMode(
                appOpsManager, packageName, UserUtils.getUid(
                    UserUtils.getCurrentUserId(), uid
                ), 119, 0
            )
            // When the current user is 0 and the package is also installed for user 999, the same
            // mode is set for that user's uid.
            if (UserUtils.getCurrentUserId() == 0 && ActivityLauncher.isInstalledForUser(context, packageName, 999)) {
                AppOpsUtilsCompat.setMode(
                    appOpsManager, packageName, UserUtils.getUid(
                        999, uid
                    ), 119, 0
                )
            }
        }
        // Disabling only changes the enabled state. The op mode stays as it was.
        AccessibilityServiceHelper.setEnabled(context, componentName, enable)
    }

    override fun cancel() {
        super.cancel()
        // 0 is the value of RESULT_CANCELED.
        finishWithResult(0)
    }

    override fun createDialog(builder: AlertDialog.Builder) {
        val committer = callingPackageInfo?.applicationInfo
        // If caller info was never resolved, the activity finishes with errorCode instead of
        // building a dialog without a label.
        if (committer == null) {
            Log.e(tag, "createDialog: mCallingPackageInfo or applicationInfo is empty")
            finishWithResult(errorCode)
            return
        }
        // Both buttons go to onClick, and cancelling the dialog reports RESULT_CANCELED.
        builder.setView(createContentView())

            .setOnCancelListener { finishWithResult(Activity.RESULT_CANCELED) }

            .setPositiveButton(R.string.allow, this)
            .setNegativeButton(R.string.deny, this)
    }

    override fun onActivityCreated() {
        handleIntent(getIntent())
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Deny turns the service off and reports errorCode. Any other button turns it on and
        // reports RESULT_OK.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            setServiceEnabled(this, componentName, false)
            finishWithResult(errorCode)
        } else {
            setServiceEnabled(this, componentName, true)
            finishWithResult(Activity.RESULT_OK)
        }
    }

    override fun onDialogCreated(dialog: AlertDialog?) {
        super.onDialogCreated(dialog)
        // Makes back and outside touches cancel the dialog, which goes through the cancel
        // listener.
        dialog?.setCancelable(true)

        setupAlert()
    }
}
