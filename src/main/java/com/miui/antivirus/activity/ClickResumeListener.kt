/*
 * Turns a dialog button click into a Boolean result for a suspended continuation.
 */
package com.miui.antivirus.activity

import android.content.DialogInterface
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ClickResumeListener(
    private val resumed: AtomicBoolean,
    private val continuation: Continuation<Boolean>,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, giving true and
        // false. Any other button, such as neutral, resumes nothing here.
        if (which == -1 && markOnce(resumed)) {
            continuation.resume(true)
        }
        if (which == -2 && markOnce(resumed)) {
            continuation.resume(false)
        }
    }
}
