/*
 * Answers a suspended yes/no question with false when its dialog is cancelled, for example by the
 * back key.
 */
package com.miui.antivirus.activity

import com.miui.common.utils.AppListUtils
import android.content.DialogInterface
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation

internal class ScanFragmentMA(
    private val cancelled: AtomicBoolean,
    private val continuation: Continuation<Boolean>
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // The flag makes sure the continuation is resumed only once.
        if (AppListUtils.markOnce(this.cancelled)) {
            // Cancelling counts as declining, the same result the negative button gives in
            // ScanFragmentMB.
            this.continuation.resumeWith(Result.Companion.success(false))
        }
    }
}
