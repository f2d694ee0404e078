/*
 * Holds a view so a later run can pass it to GameBoxToastHelper.onToastTimeout.
 */
package com.miui.soltezo.utils;

import android.view.View;

public final class ViewToastRunnable implements Runnable {
    public final View view;

    public ViewToastRunnable(View view) {
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GameBoxToastHelper.onToastTimeout(this.view);
    }
}
