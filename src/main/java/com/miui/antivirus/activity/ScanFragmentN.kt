/*
 * Service connection that wraps the bound binder as an IAntiVirusServer proxy and stores it in the
 * fragment's guardServer, which ScanFragmentI polls before starting a scan.
 */
package com.miui.antivirus.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.miui.guardprovider.aidl.IAntiVirusServer

class ScanFragmentN internal constructor(
    private val scanFragment: ScanFragment
) : ServiceConnection {
    override fun onServiceConnected(componentName: ComponentName?, binder: IBinder?) {
        scanFragment.guardServer = IAntiVirusServer.Stub.asInterface(binder)
        Log.i("VirusScanActivity", "onServiceConnected: ")
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        // Only logs, so guardServer keeps its last value after the service goes away.
        Log.i("VirusScanActivity", "onServiceDisconnected: ")
    }
}
