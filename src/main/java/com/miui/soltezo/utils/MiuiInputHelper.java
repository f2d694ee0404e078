/*
 * Reaches a platform input manager and a hidden window-flag field through reflection, logging
 * instead of throwing when either is missing. The static block loads the manager class by name and
 * keeps its getInstance result, so instance stays null if that fails. getEventId returns -1 on
 * failure, and requestRedirect skips that value or a missing manager. The flag methods set or
 * clear bit 0x20 of miuiFlags, and a failed set turns supported off so later set calls return
 * early.
 */
package com.miui.soltezo.utils;

import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager.LayoutParams;

import logging.DebugLog;
import reflect.ReflectionUtils;

public abstract class MiuiInputHelper {
    private static final String TAG = "MiuiInputMangerUtils";
    private static Object instance = null;
    /**
     * Starts true; setClickEventPassDownFlag sets it false when reading or writing the field
     * fails.
     */
    public static boolean supported = true;
    static {
        try {
            Class   miuiInputManager = Class.forName("miui.hardware.input.MiuiInputManager");
            instance = ReflectionUtils.invokeStatic(miuiInputManager, "getInstance", null);
            StringBuilder   builder = new StringBuilder();
            builder.append("instance == null ?");
            builder.append(instance == null);
            DebugLog.log(TAG, builder.toString());
        } catch (Exception e) {
            StringBuilder   builder2 = new StringBuilder();
            builder2.append("init service fail ");
            builder2.append(e);
            Log.i(TAG, builder2.toString());
        }
    }

    public static int getEventId(MotionEvent motionEvent) {
        try {
            return ((Integer) ReflectionUtils.invoke(motionEvent, "getId", null)).intValue();
        } catch (Exception e) {
            StringBuilder   builder = new StringBuilder();
            builder.append("getEventId fail ");
            builder.append(e);
            Log.i(TAG, builder.toString());
            return -1;
        }
    }

    public static LayoutParams removeClickEventPassDownFlag(LayoutParams layoutParams) {
        try {
            int i = ((Integer) ReflectionUtils.getField(layoutParams, "miuiFlags")).intValue();
            // flag not set: nothing to remove
            if ((i & 0x20) == 0) {
                // Returns null instead of the params when the bit is already clear, so callers
                // must handle null.
                return null;
            }
            // -33 is the bitwise complement of 0x20, so only that bit is cleared: 0x21 becomes
            // 0x01. If reading or writing fails, it is logged and the params are still returned.
            ReflectionUtils.setField(layoutParams, "miuiFlags", i & -33);
        } catch (Exception e) {
            StringBuilder   builder = new StringBuilder();
            builder.append("removeClickEventPassDownFlag fail ");
            builder.append(e);
            Log.w(TAG, builder.toString());
        }
        return layoutParams;
    }

    public static void requestRedirect(int i) {
        Object obj = instance;
        if (obj == null) {
            Log.i(TAG, "instance is null!");
            return;
        }
        // -1 is getEventId's failure value, so it is only logged and no redirect is requested.
        if (i == -1) {
            try {
                Log.i(TAG, "error event Id!");
                return;
            } catch (Exception e) {
                StringBuilder   builder = new StringBuilder();
                builder.append("request redirect fail ");
                builder.append(e);
                Log.i(TAG, builder.toString());
                return;
            }
        } else {
            try {
                Class   cls = Integer.TYPE;
                // Looks up requestRedirect(int) by its primitive parameter type and passes the
                // boxed id.
                ReflectionUtils.invoke(obj, "requestRedirect", new Class[]{cls}, Integer.valueOf(i));
                DebugLog.log(TAG, "requestRedirect done.");
            } catch (Exception e) {
                StringBuilder   builder = new StringBuilder();
                builder.append("request redirect fail ");
                builder.append(e);
                Log.i(TAG, builder.toString());
            }
        }
    }

    public static void setClickEventPassDownFlag(LayoutParams layoutParams) {
        if (!supported) {
            DebugLog.log(TAG, "not support set miuiFlag");
            return;
        }
        try {
            // ORs 0x20 into the current value and keeps the other bits: 0x01 becomes 0x21.
            ReflectionUtils.setField(layoutParams, "miuiFlags", 0x20 | ((Integer) ReflectionUtils.getField(layoutParams, "miuiFlags")).intValue());
            DebugLog.log(TAG, "set miuiFlags ok.");
            supported = true;
        } catch (Exception e) {
            StringBuilder   builder = new StringBuilder();
            builder.append("set miuiFlags fail ");
            builder.append(e.getMessage());
            Log.w(TAG, builder.toString());
            // supported is public, but nothing in this class sets it back to true, so later calls
            // return at the top without retrying the reflection.
            supported = false;
        }
    }
}
