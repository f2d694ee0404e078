package com.miui.fenrimex;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

/**
 * Stateless logger with one shared INSTANCE; the private constructor blocks other instances. Each
 * method hands its arguments to Intrinsics before calling android.util.Log.
 */
public final class PowerLog {
    public static final PowerLog INSTANCE = new PowerLog();

    private PowerLog() {
    }

    public final void debug(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNull(msg);
        Log.d(tag, msg);
    }

    public final void error(String tag, String msg, Throwable throwable) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        Log.e(tag, msg, throwable);
    }

    public final void info(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.i(tag, msg);
    }
}
