/*
 * Holds one process-wide helper that lazily starts a background HandlerThread and a Handler on its
 * looper. obtain and Companion.getInstance create the single instance on first use. getBgHandler
 * builds the thread first and then the handler, each under a double-checked lock on the lazily
 * created lock object. release quits the thread, drops queued messages and clears both fields.
 */
package com.miui.apppredict.utils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.miui.common.utils.UserUtils;

public final class WidgetBgHelper {
    public static final Companion companion = new Companion(null);
    /**
     * Volatile, so peekInstance sees an instance that getInstance published on another thread.
     */
    private static volatile WidgetBgHelper instance;
    private HandlerThread bgThread;
    private Handler bgHandler;
    /**
     * Lock for the two ensure methods, created by the supplier on the first getLock call.
     */
    private final Lazy lockLazy = LazyKt.lazy(new WidgetBgLockSupplier());

    private WidgetBgHelper() {
    }

    public WidgetBgHelper(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Returns a new, unshared Object on every call.
     */
    public static Object createLock() {
        return newLock();
    }

    public static final WidgetBgHelper peekInstance() {
        return instance;
    }

    public static final void setInstance(WidgetBgHelper helper) {
        WidgetBgHelper.instance = helper;
    }

    /**
     * Checked again inside the lock so that two racing threads create only one Handler; the thread
     * is made first because the Handler needs its looper.
     */
    private final Handler ensureBgHandler() {
        if (this.bgHandler == null) {
            synchronized (getLock()) {
                // The user id is only logged.
                int G = UserUtils.myUserId();
                Log.i("WidgetBgHelper", ": init bgHandler myUserId = " + G);
                if (this.bgHandler == null) {
                    HandlerThread ensureBgThread = ensureBgThread();
                    Intrinsics.checkNotNull(ensureBgThread);
                    this.bgHandler = new Handler(ensureBgThread.getLooper());
                    Unit unit = Unit.INSTANCE;
                }
            }
        }
        return this.bgHandler;
    }

    /**
     * The thread is started before it is returned, since HandlerThread.getLooper returns null for
     * a thread that is not alive and otherwise waits for the looper.
     */
    private final HandlerThread ensureBgThread() {
        if (this.bgThread == null) {
            synchronized (getLock()) {
                int G = UserUtils.myUserId();
                Log.i("WidgetBgHelper", ": init bgThread myUserId = " + G);
                if (this.bgThread == null) {
                    HandlerThread handlerThread = new HandlerThread("WidgetBgHelper");
                    this.bgThread = handlerThread;
                    Intrinsics.checkNotNull(handlerThread);
                    handlerThread.start();
                    Unit unit = Unit.INSTANCE;
                }
            }
        }
        return this.bgThread;
    }

    /**
     * Both the class monitor and the companion's monitor are held while the instance is fetched or
     * created.
     */
    public static final WidgetBgHelper obtain() {
        WidgetBgHelper companion2;
        synchronized (WidgetBgHelper.class) {
            companion2 = companion.getInstance();
        }
        return companion2;
    }

    private final Object getLock() {
        return this.lockLazy.getValue();
    }

    private static final Object newLock() {
        return new Object();
    }

    /**
     * The first call creates the thread and the handler; checkNotNull throws NullPointerException
     * if no handler came back.
     */
    public final Handler getBgHandler() {
        Handler ensureBgHandler = ensureBgHandler();
        Intrinsics.checkNotNull(ensureBgHandler);
        return ensureBgHandler;
    }

    /**
     * The thread quits first, then pending callbacks and messages are removed from the handler and
     * both fields are set to null.
     */
    public final void release() {
        synchronized (this) {
            Log.i("WidgetBgHelper", ": release");
            HandlerThread ensureBgThread = ensureBgThread();
            if (ensureBgThread != null) {
                ensureBgThread.quit();
                this.bgThread = null;
            }
            Handler ensureBgHandler = ensureBgHandler();
            if (ensureBgHandler != null) {
                ensureBgHandler.removeCallbacksAndMessages(null);
                this.bgHandler = null;
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the instance on the first call under the companion's monitor; later calls return
         * the same one.
         */
        public final WidgetBgHelper getInstance() {
            WidgetBgHelper instance;
            synchronized (this) {
                if (WidgetBgHelper.peekInstance() == null) {
                    WidgetBgHelper.setInstance(new WidgetBgHelper(null));
                }
                instance = WidgetBgHelper.peekInstance();
                Intrinsics.checkNotNull(instance);
            }
            return instance;
        }
    }
}
