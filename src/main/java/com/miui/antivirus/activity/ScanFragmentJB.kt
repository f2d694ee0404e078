/*
 * Returns the scan info reported by the AntiVirusManager instance for this fragment's context.
 */
package com.miui.antivirus.activity

import app.antivirus.accessibility.AntiVirusManager

internal class ScanFragmentJB(
    private val scanFragment: ScanFragment
) {
    suspend fun run() = AntiVirusManager.getInstance(scanFragment.context).getScanInfo()
}
