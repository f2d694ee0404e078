package com.miui.antivirus.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * error may be null, either passed directly or through the default-argument constructor.
 */
public final class ErrorItem implements ScanItemContent {
    private final Throwable error;

    public ErrorItem(Throwable error) {
        this.error = error;
    }

    // Default-argument constructor: bit 0 of the mask means no error was given.
    public ErrorItem(Throwable error, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : error);
    }

    public final Throwable getError() {
        return this.error;
    }
}
