/*
 * Filters calendar-event insert intents. It quits with RESULT_CANCELED unless the device supports
 * the picker and the action and MIME type match. If the calendar package is installed for the
 * current user, it rewrites the incoming intent to target that package's resolved activity and
 * relaunches it, so the caller's result comes from there. Otherwise it shows a guide dialog, and
 * each handle method ends the activity canceled. The dialog is kept in a field so that onStop can
 * hide it and onRestart can show it again.
 */
package com.miui.permcenter.picker

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.permission2.CancelListener
import app.permission2.NegativeClickListener
import app.permission2.PositiveClickListener
import com.miui.analytics.AnalyticsUtil
import com.miui.common.utils.DeviceUtils
import com.miui.common.utils.UserUtils
import miuix.appcompat.app.AlertDialog
import miuix.appcompat.app.AppCompatActivity
import packages.UserPackageLookup
import com.miui.securitycenter.R

/**
 * Handles calendar event insert intents.
 *
 * Forwards the intent to com.android.calendar when it is installed,
 * otherwise shows a dialog that offers to download it from the market.
 */
class CalendarPickerActivity : AppCompatActivity() {

    private fun finishCanceled() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Only the single-item and directory event MIME types qualify; a null type or any other action
     * gives false.
     */
    private fun isInsertIntent(intent: Intent, type: String?): Boolean {
        return (Intent.ACTION_INSERT == intent.action) && (
            ("vnd.android.cursor.item/event" == type) ||
            ("vnd.android.cursor.dir/event" == type)
        )
    }

    /**
     * Resolution is limited to the calendar package, so null means no activity there handles
     * ACTION_INSERT for this type.
     */
    private fun resolveCalendarComponent(type: String?): ComponentName? {
        val forwardIntent = Intent(Intent.ACTION_INSERT).apply {
            setType(type)
            setPackage("com.android.calendar")
        }
        val resolved = forwardIntent.resolveActivity(packageManager)
        Log.i("CalendarPickerActivity", "forward to: $resolved")
        return resolved
    }

    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!DeviceUtils.isPickerSupported()) {
            finishCanceled()
            return
        }

        // When no explicit type is set, resolveType asks the content resolver for the data URI's
        // MIME type.
        val type = intent.resolveType(contentResolver)
        if (!isInsertIntent(intent, type)) {
            finishCanceled()
            return
        }

        // Calendar app is present for the current user
        val installed = UserPackageLookup.getPackageInfo(
            "com.android.calendar",
            0,
            UserUtils.getCurrentUserId()
        ) != null

        if (installed) {
            val component = resolveCalendarComponent(type)
            if (component != null) {
                // FORWARD_RESULT sends the calendar's result straight to this picker's caller, and
                // PREVIOUS_IS_TOP keeps this soon-finished activity from counting as top. The
                // explicit component stops the intent from resolving back to this picker.
                intent.apply {
                    addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                    addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
                    setPackage("com.android.calendar")
                    setComponent(component)
                }
                startActivity(intent)
            }
            // This runs even when nothing resolved, so the caller then gets the default canceled
            // result and no activity starts.
            finish()
            return
        }

        dialog = AlertDialog.Builder(this)
            .setTitle(R.string.picker_calendar_guide_title)
            .setMessage(R.string.picker_calendar_guide_body)
            .setNegativeButton(R.string.picker_calendar_guide_cancel, NegativeClickListener(this))
            .setPositiveButton(R.string.picker_calendar_guide_ok, PositiveClickListener(this))
            .setOnCancelListener(CancelListener(this))
            .show()
        AnalyticsUtil.trackEvent("picker_calendar_guide_down")
    }

    fun handleNegativeClick(dialog: DialogInterface, which: Int) {
        finishCanceled()
    }

    /** Offers the calendar in the app store, then ends canceled. */
    fun handlePositiveClick(dialog: DialogInterface, which: Int) {
        // Any launch failure, such as having no store app, is caught so that finishCanceled still
        // runs.
        val downloadIntent = Intent(Intent.ACTION_VIEW)
        downloadIntent.data = Uri.parse("mimarket://details?id=com.android.calendar")
        try {
            startActivity(downloadIntent)
        } catch (e: Exception) {
            Log.e("CalendarPickerActivity", "startActivity exception", e)
        }
        AnalyticsUtil.trackEvent("picker_calendar_guide_down_ok")
        finishCanceled()
    }

    fun handleCancel(dialog: DialogInterface) {
        finishCanceled()
    }

    override fun onStop() {
        super.onStop()
        // The reference stays set after dismissal, so onRestart can show the same instance again.
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onRestart() {
        super.onRestart()
        // The isFinishing check stops the dialog from reappearing after a button has already ended
        // the activity.
        dialog?.takeIf { !it.isShowing && !isFinishing }?.show()
    }

    companion object
}
