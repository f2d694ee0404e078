/*
 * Ties the guard service binding to a lifecycle. Binding starts on create with the fragment's
 * serviceCallback. On destroy, the observer removes itself, unbinds the same callback and clears
 * the fragment's guardServer.
 */
package com.miui.antivirus.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class GuardServiceObserver(private val context: Context, private val fragment: ScanFragment) :
    DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        Log.d("VirusScanActivity", "onCreate: bindService")
        val intent = Intent("com.miui.guardprovider.action.antivirusservice")
            .setPackage("com.miui.guardprovider")
        // BIND_AUTO_CREATE starts the service if it is not already running.
        context.bindService(intent, fragment.serviceCallback, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Log.d("VirusScanActivity", "onDestroy: unbindService")
        owner.lifecycle.removeObserver(this)
        // unbindService throws if the callback is not bound. The exception is swallowed so that
        // guardServer is still cleared.
        try {
            context.unbindService(fragment.serviceCallback)
        } catch (_: Exception) {
        }
        fragment.guardServer = null
    }

}
