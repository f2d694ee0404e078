/*
 * Resumes a suspended Boolean continuation with false when the dialog is cancelled.
 */
package com.miui.antivirus.activity

import android.content.DialogInterface
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CancelResumeListener(
    private val resumed: AtomicBoolean,
    private val continuation: Continuation<Boolean>,
) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) {
        // The resume runs only when markOnce returns true, since resuming a continuation twice
        // throws.
        if (markOnce(resumed)) {
            continuation.resume(false)
        }
    }
}
