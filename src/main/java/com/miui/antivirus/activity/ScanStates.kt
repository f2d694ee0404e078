/*
 * Defines status values for the scan screen and an immutable percent counter whose next returns a
 * copy one higher.
 */
package com.miui.antivirus.activity

/** Nothing reported yet: the status line keeps its text. */
object ScanIdle : ScanItemContent

/** A message that replaces the status line. */
class ScanMessage(val text: CharSequence) : ScanItemContent

/** A check that has not finished yet: its row keeps its progress bar. */
object IndependentRearSupplier : ScanResultState

/** The scan progress in percent; each step adds one. */
class ActiveController private constructor(val progress: Int) {
    /**
     * No bound is checked; for example, of(100).next() gives 101.
     */
    fun next() = ActiveController(progress + 1)

    companion object {
        fun of(progress: Int) = ActiveController(progress)
    }
}
