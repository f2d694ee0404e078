/*
 * Runs the Runnable and discards any Throwable through runCatching.
 */
package com.miui.networkassistant.ui.bean

class RunEntry(private var runnable: Runnable) {

    fun excuteWithTry() {
        runCatching {
            runnable.run()
        }
    }

}
