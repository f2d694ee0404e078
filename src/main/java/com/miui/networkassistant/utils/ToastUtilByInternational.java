/*
 * Toast helpers that build toasts from text or a string resource and show them on the main thread.
 * showToast keeps only a weak reference to the last toast it displayed, so each call cancels that
 * toast before showing the next. show instead runs a ToastRunnable at once on the UI thread, or
 * posts it to the main looper from any other thread.
 */
package com.miui.networkassistant.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import com.miui.securitycenter.Application;

public class ToastUtilByInternational {
    /**
     * Weak, so a toast nothing else references can be collected; once it has been, there is
     * nothing left to cancel.
     */
    private static WeakReference<Toast> sLastToast;
    private static Handler sUiHandler;

    public static void showToast(int length, String data) {
        displayToast(length, data);
    }

    // Cancels the previously shown toast before showing the new one.
    private static void displayToast(int length, String data) {
        Object o;
        if (sLastToast == null) {
            o = null;
        } else {
            o = (Toast) sLastToast.get();
        }
        if (o != null) {
            ((Toast) o).cancel();
            sLastToast = null;
        }
        // Built with empty text and then given the message through setText.
        Toast newToast = Toast.makeText(Application.getAppContext(), "", length);
        newToast.setText(data);
        newToast.setText(data);
        sLastToast = new WeakReference(newToast);
        newToast.show();
    }

    public static Toast makeToast(Context context, int resId, int duration) {
        return makeToast(context, context.getResources().getText(resId), duration);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        Toast newToast = Toast.makeText(context, "", duration);
        newToast.setText(text);
        return newToast;
    }

    public static void show(int text, int duration) {
        show(((Context) Application.getAppContext()).getString(text), duration);
    }

    public static void show(String charSequence, int duration) {
        Runnable toastRunnable = new ToastRunnable(duration, charSequence);
        if (ThreadUtilsByTraffic.isUiThread()) {
            toastRunnable.run();
            return;
        }
        // A fresh Handler on the main looper is created for every call made off the UI thread and
        // replaces the stored one.
        sUiHandler = new Handler(Looper.getMainLooper());
        sUiHandler.post(toastRunnable);
    }
}
