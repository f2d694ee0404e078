/*
 * Gives an IVirusObserver binder stub in which every callback does nothing, so subclasses override
 * only the events they use.
 */
package com.miui.antivirus.activity

import com.miui.guardprovider.aidl.IVirusObserver
import com.miui.guardprovider.aidl.UpdateInfo
import com.miui.guardprovider.aidl.VirusInfo

open class SimpleVirusObserver : IVirusObserver.Stub() {
    override fun onUpdateStarted(result: Int) {

    }

    override fun onScanFinished(result: Int) {
    }

    override fun onCloudScanStarted(result: Int) {
    }

    override fun onUpdateFinished(result: Int) {
    }

    override fun onError(result: Int) {
    }

    /**
     * With these empty bodies, any event that a subclass does not override is silently dropped.
     */
    override fun onVirusesFound(current: Int, total: Int, result: Array<out VirusInfo>) {
    }

    override fun onVirusListReady(result: Array<out VirusInfo>) {
    }

    override fun onVirusDetected(result: Int, path: String) {
    }

    override fun onScanStarted(result: Int) {
    }

    override fun onScanPaused(result: Int) {
    }

    override fun onProgressChanged(current: Int, total: Int) {
    }

    /**
     * Here results is nullable, unlike the arrays in the other callbacks, so overrides must handle
     * null.
     */
    override fun onScanResult(result: Int, results: Array<out VirusInfo>?) {
    }

    override fun onUpdateAvailable(result: UpdateInfo) {
    }
}
