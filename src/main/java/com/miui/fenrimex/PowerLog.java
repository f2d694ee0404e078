package com.miui.fenrimex;

import Za.n_2;

import android.util.Log;

/**
 * Stateless logger with one shared INSTANCE; the private constructor blocks other instances. Each
 * method hands its arguments to n_2 before calling android.util.Log.
 */
public final class PowerLog {
    public static final PowerLog INSTANCE = new PowerLog();

    private PowerLog() {
    }

    public final void debug(String tag, String msg) {
        n_2.e(tag, "tag");
        n_2.b(msg);
        Log.d(tag, msg);
    }

    public final void error(String tag, String msg, Throwable throwable) {
        n_2.e(tag, "tag");
        n_2.e(msg, "msg");
        n_2.e(throwable, "throwable");
        Log.e(tag, msg, throwable);
    }

    public final void info(String tag, String msg) {
        n_2.e(tag, "tag");
        n_2.e(msg, "msg");
        Log.i(tag, msg);
    }
}
