/*
 * Shows a confirmation dialog for the package named in the launching intent and reports how it was
 * closed. onActivityCreated reads the package, uid and subject from the intent, builds a context
 * for that package and user, and uses updateClearRestriction to note whether clearing the
 * restriction was already allowed before marking it allowed. createDialog and onDialogCreated
 * build the dialog. onClick, onCancelDialog and onLearnMoreClicked each end in finishWithResult,
 * and onDestroy logs the outcome once the activity is finishing.
 */
package com.miui.obvidor

import app.obvidor.confirm.EnhancedConfirmationCancelListener
import app.obvidor.confirm.EnhancedConfirmationClickListener
import app.onetrack.helper.OneTrackHelper
import android.app.ecm.EnhancedConfirmationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.miui.common.base.AlertActivity
import com.miui.common.utils.ReceiverUtils
import com.miui.common.utils.UserUtils
import miuix.appcompat.app.AlertDialog
import com.miui.securitycenter.R

class EnhancedConfirmationDialogActivity : AlertActivity(), DialogInterface.OnClickListener {

    /**
     * The integer value, not the enum, is what the caller receives in EXTRA_RETURN_RESULT.
     */
    enum class DialogResult(val value: Int) {
        Unspecified(0),
        Cancelled(1),
        LearnMore(2),
        Okay(3),
        Suppressed(4)
    }

    private val tag = EnhancedConfirmationDialogActivity::class.java.simpleName

    private var packageName: String? = null
    private var clearRestrictionAllowed = false
    /**
     * Starts as Cancelled, so the log in onDestroy shows Cancelled if the activity finishes
     * without passing through finishWithResult.
     */
    private var dialogResult = DialogResult.Cancelled
    private var uid = -1
    private var subject: String? = null
    private var isEcmInApp = false

    /**
     * Stores the result before finishing so that onDestroy logs the same value that was returned
     * to the caller.
     */
    private fun finishWithResult(dialogResult: DialogResult) {
        this.dialogResult = dialogResult
        setResult(RESULT_OK, Intent().putExtra(Intent.EXTRA_RETURN_RESULT, dialogResult.value))
        finish()
    }

    /**
     * Reads the allowed flag first, then sets it, so the return value is the state before this
     * call. For example, on a package whose flag was not yet set, this returns false and leaves it
     * set. Any exception is logged and yields false.
     */
    private fun updateClearRestriction(context: Context, packageName: String?): Boolean {
        try {
            val enhancedConfirmationManager = context.getSystemService("ecm_enhanced_confirmation") as EnhancedConfirmationManager
            val allowed = enhancedConfirmationManager.isClearRestrictionAllowed(packageName ?: "")
            enhancedConfirmationManager.setClearRestrictionAllowed(packageName?: "")
            return allowed
        } catch (e: Exception) {
            Log.e(tag,"setClearRestrictionAllowed: ", e)
        }
        return false
    }

    override fun createDialog(builder: AlertDialog.Builder) {
        val context = this
        val inflater = context.getSystemService("layout_inflater") as LayoutInflater
        val inflate = inflater.inflate(R.layout.enhanced_confirmation_dialog, null)

        builder.setView(inflate)
        builder.setTitle(R.string.enhanced_confirmation_dialog_title)
        builder.setMessage(R.string.enhanced_confirmation_dialog_body)
        // Only the negative button is wired to this activity, so onClick needs no check on which.
        builder.setNegativeButton(R.string.got_it, this)
        builder.setOnCancelListener(EnhancedConfirmationCancelListener(this))
    }

    /**
     * Maps a dismissal without a button press to the Cancelled result.
     */
    fun onCancelDialog(dialogInterface: DialogInterface) {
        finishWithResult(DialogResult.Cancelled)
    }

    override fun onActivityCreated() {
        if (intent == null) {
            // Early return if no intent is present
            finish()
            return
        }

        // Retrieve intent extras
        packageName = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME)
        uid = intent.getIntExtra(Intent.EXTRA_UID, -1)
        subject = intent.getStringExtra(Intent.EXTRA_SUBJECT)
        isEcmInApp = intent.getBooleanExtra("com.android.permissincontroller.extra.IS_ECM_IN_APP", false)

        // If packageName is null or empty, finish the activity
        if (packageName.isNullOrEmpty()) {
            finishOnCreate = true
        }

        val ctxAsUser = ReceiverUtils.createPackageContextAsUser(mAppContext, 0, UserUtils.getUserHandle(uid), packageName)

        // Update clear restriction and store the result
        clearRestrictionAllowed = updateClearRestriction(ctxAsUser, packageName)
    }

    /**
     * Ignores which, so any button routed here yields Okay.
     */
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        finishWithResult(DialogResult.Okay)
        Log.d(tag, "onClick: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing excludes destruction without finish(), such as recreation after a
        // configuration change, so the outcome is logged only when the dialog really ends.
        if (isFinishing) {
            Log.d(tag, "onDestroy: uid = $uid, settingIdentifier = $subject, firstShowForApp = ${!clearRestrictionAllowed}, dialogResult = $dialogResult")
        }

    }

    override fun onDialogCreated(dialog: AlertDialog) {
        super.onDialogCreated(dialog)
        setupAlert()
        OneTrackHelper.trackTipExposure("1127.1.0.1.41270", packageName!!)
        val learnMoreText = dialog.findViewById<TextView>(R.id.learn_more)
        if (learnMoreText != null) {
            // Opens the risk app notice page and dismisses the dialog
            learnMoreText.setOnClickListener(EnhancedConfirmationClickListener(this))
        }
    }

    /**
     * Opens the notice screen and then finishes with LearnMore, so the caller learns the user
     * chose to read more.
     */
    fun onLearnMoreClicked(view: View) {
        Log.d("TAG", "onDialogCreated: ")
        OneTrackHelper.trackTipExposure("1127.1.0.1.41271", packageName!!)
        startActivity(Intent(this, ObviDorNoticeActivity::class.java))
        finishWithResult(DialogResult.LearnMore)
    }

    companion object
}
