/*
 * A bound-only service that gives each non-null binding intent a new PreDownloadServiceImp built
 * around this service. Its lifecycle callbacks only log and then defer to Service.
 */
package com.xiaomi.game.predownload.service

import logging.Logger
import android.app.Service
import android.content.Intent
import android.os.IBinder

class PreDownloadService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        // A bind with a null intent gets no binder.
        intent ?: return null
        Logger.i(TAG, "PreDownloadService onBind")
        return PreDownloadServiceImp(this)
    }

    override fun onCreate() {
        Logger.i(TAG, "PreDownloadService onCreate")
        super.onCreate()
    }

    override fun onDestroy() {
        Logger.i(TAG, "PreDownloadService onDestroy")
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger.i(TAG, "PreDownloadService onUnbind")
        return super.onUnbind(intent)
    }

    companion object {
        private const val TAG = "PreDownloadService"
    }
}
