/*
 * Keeps a progress dialog on screen for at least one second before it is dismissed, and closes it
 * when its activity stops. newInstance sets the dialog up and registers it as an observer of the
 * activity's lifecycle. show stamps the start time. dismissDelayed then either dismisses at once
 * or posts a DismissRunnable on the main-thread handler. onStop drops every pending post and
 * closes the dialog, so no delayed dismissal or callback runs after the activity has stopped.
 */
package com.miui.optimizecenter.storage

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import miuix.appcompat.app.ProgressDialog

class SafeProgressDialog(
    activity: Activity
) : ProgressDialog(activity), DefaultLifecycleObserver {
    /**
     * Uses the main looper, so delayed dismissals and their callbacks run on the UI thread, and
     * onStop can cancel them all in one call.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private var showStartTime = 0L
    private var started = false

    fun dismissDelayed(
        delayedCallback: Runnable?
    ) {
        // Zero means the dialog has not been shown since the last call, so a repeated call does
        // nothing and its callback never runs.
        if (showStartTime == 0L) {
            return
        }

        val currentTime = System.currentTimeMillis()
        val time = showStartTime
        // Cleared before branching, so a second call that arrives while a delayed dismissal is
        // pending returns early.
        showStartTime = 0L

        // Keep the dialog visible for at least one second before dismissing it
        if (currentTime - time > 1000) {
            if (isShowing) {
                super.dismiss()
            }
            delayedCallback?.run()
        } else {
            // The wait is a full second, not what remains of one: a dialog shown at t=0 and
            // dismissed at t=400 closes at t=1400.
            handler.postDelayed(DismissRunnable(this, delayedCallback), 1000)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
        started = true
    }

    override fun onStop(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStop(owner)
        // Removes any queued DismissRunnable, so its callback is skipped once the activity has
        // stopped.
        handler.removeCallbacksAndMessages(null)
        if (isShowing) {
            super.dismiss()
        }
        started = false
    }

    override fun show() {
        showStartTime = System.currentTimeMillis()
        super.show()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            activity: FragmentActivity,
            title: CharSequence?,
            message: CharSequence?,
            indeterminate: Boolean,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?
        ): SafeProgressDialog {
            val dialog = SafeProgressDialog(activity)
            dialog.setTitle(title)
            dialog.setMessage(message)
            dialog.isIndeterminate = indeterminate
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(cancelListener)
            activity.lifecycle.addObserver(dialog)
            return dialog
        }

        private fun dismissIfShowing(
            dialog: SafeProgressDialog,
            callback: Runnable?
        ) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            callback?.run()
        }
    }

    private class DismissRunnable(
        private val dialog: SafeProgressDialog,
        private val callback: Runnable?
    ) : Runnable {
        override fun run() {
            dismissIfShowing(dialog, callback)
        }
    }
}
