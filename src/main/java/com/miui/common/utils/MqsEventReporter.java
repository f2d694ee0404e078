/*
 * Sends events to a system quality-service delegate by reflection. The static block records
 * whether the delegate class, its instance and its four-argument reportEventV2 method all exist.
 */
package com.miui.common.utils;

import reflect.ReflectionUtils;

public abstract class MqsEventReporter {
    private static boolean mqsAvailable = false;

    static {
        try {
            Class cls = Class.forName("miui.mqsas.sdk.MQSEventManagerDelegate");
            Object invokeStaticNoArgs = ReflectionUtils.invokeStaticNoArgs(cls, "getInstance", null);
            // getDeclaredMethod throws rather than returning null when the method is absent, so
            // that case reaches the catch.
            if (invokeStaticNoArgs != null && invokeStaticNoArgs.getClass().getDeclaredMethod("reportEventV2", new Class[]{String.class, String.class, String.class, Boolean.TYPE}) != null) {
                mqsAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mqsAvailable = false;
        }
    }

    public static boolean isMqsAvailable() {
        return mqsAvailable;
    }

    /**
     * Looks the delegate up again on each call without checking mqsAvailable; failures are printed
     * and swallowed.
     */
    public static void reportEvent(String str, String str2, String str3, boolean z) {
        try {
            Class cls = Class.forName("miui.mqsas.sdk.MQSEventManagerDelegate");
            Object delegate = ReflectionUtils.invokeStaticNoArgs(cls, "getInstance", null);
            if (delegate != null) {
                ReflectionUtils.invokeInstanceMethod(delegate, "reportEventV2", new Class[]{String.class, String.class, String.class, Boolean.TYPE}, str, str2, str3, Boolean.valueOf(z));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
