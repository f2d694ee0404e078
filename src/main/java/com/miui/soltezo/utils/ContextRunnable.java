/*
 * Wraps a Context so that any code taking a Runnable can later hand it to
 * ContextActionHelper.execute.
 */
package com.miui.soltezo.utils;

import android.content.Context;

public final class ContextRunnable implements Runnable {
    public final Context context;

    public ContextRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ContextActionHelper.execute(this.context);
    }
}
