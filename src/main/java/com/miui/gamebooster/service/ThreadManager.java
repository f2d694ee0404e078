/*
 * Holds one process-wide HandlerThread named "remote_thread", started in the private constructor,
 * so getThread always returns a thread that has already been started.
 */
package com.miui.gamebooster.service;

import android.os.HandlerThread;

public class ThreadManager {
    private final HandlerThread thread = new HandlerThread("remote_thread");

    /**
     * This holder is initialized on the first getInstance call, which is when the thread is
     * created and started; JVM class initialization runs this only once, even with concurrent
     * callers.
     */
    private abstract static class InstanceHolder {
        private static ThreadManager instance = new ThreadManager();

        static ThreadManager getInstance() {
            return instance;
        }
    }

    private ThreadManager() {
        this.thread.start();
    }

    public static ThreadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public HandlerThread getThread() {
        return this.thread;
    }
}
