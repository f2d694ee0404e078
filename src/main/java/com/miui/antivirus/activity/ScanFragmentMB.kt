/*
 * Resumes a suspended yes/no question from a dialog click: the positive button yields true and the
 * negative button yields false.
 */
package com.miui.antivirus.activity

import com.miui.common.utils.AppListUtils
import android.content.DialogInterface
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation

internal class ScanFragmentMB(
    private val cancelled: AtomicBoolean,
    private val continuation: Continuation<Boolean>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Any other which value, such as BUTTON_NEUTRAL, resumes nothing and leaves the caller
        // waiting.
        if (which == DialogInterface.BUTTON_POSITIVE && AppListUtils.markOnce(this.cancelled)) {
            this.continuation.resumeWith(Result.Companion.success(true))
        }
        if (which == DialogInterface.BUTTON_NEGATIVE && AppListUtils.markOnce(this.cancelled)) {
            this.continuation.resumeWith(Result.Companion.success(false))
        }
    }
}
