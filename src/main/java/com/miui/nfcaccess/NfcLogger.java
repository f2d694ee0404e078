/*
 * Sends log messages to android.util.Log under the tag given at construction. Every level ends up
 * at Log.e. The debug paths write only when DebugFlags.secDebug is set, and the info path writes
 * unconditionally at error level. The static $default methods take a bit mask in which bit 2 means
 * the throwable was left out, and they then pass null instead.
 */
package com.miui.nfcaccess;

import android.util.Log;

import flags.DebugFlags;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NfcLogger {

    @NotNull
    private final String tag;

    public NfcLogger(@NotNull String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.tag = tag;
    }

    // Bit 2 of the mask marks the throwable as omitted by the caller.
    public static void logDebug$default(NfcLogger nfcLogger, String msg, Throwable th, int mask, Object obj) {
        if ((mask & 2) != 0) {
            th = null;
        }
        nfcLogger.logDebug(msg, th);
    }

    /**
     * Applies the same mask rule as logDebug$default; the trailing Object argument is ignored.
     */
    public static void logError$default(NfcLogger nfcLogger, String msg, Throwable th, int mask, Object obj) {
        if ((mask & 2) != 0) {
            th = null;
        }
        nfcLogger.logError(msg, th);
    }

    public final void logDebug(@NotNull String msg) {
        logDebug(msg, null);
    }

    public final void debug(@NotNull String msg) {
        logDebug(msg, null);
    }

    /**
     * Logs at error level, not info.
     */
    public final void logInfo(@NotNull String msg) {
        logError(msg, null);
    }

    public final void logError(@NotNull String msg) {
        logError(msg, null);
    }

    /**
     * Passes the throwable along, so Log.e prints its stack trace.
     */
    public final void error(@NotNull String msg, @Nullable Throwable th) {
        logError(msg, th);
    }

    // Only written out when the debug flag is set.
    public final void logDebug(@NotNull String msg, @Nullable Throwable th) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (DebugFlags.secDebug) {
            logError(msg, th);
        }
    }

    public final void logError(@NotNull String msg, @Nullable Throwable th) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Picks the Log.e overload that prints a stack trace only when a throwable is given.
        if (th != null) {
            Log.e(this.tag, msg, th);
        } else {
            Log.e(this.tag, msg);
        }
    }
}
