/*
 * Holds one public static string value, BIOMETRIC_CHANGE, which is not final and so can be
 * reassigned.
 */
package com.miui.auth;

public abstract class BiometricChangeConstants {
    public static String BIOMETRIC_CHANGE = "biometric_change";
}
