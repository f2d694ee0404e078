/*
 * Reuses BiometricActivity's whole flow unchanged, with no overrides, under its own class name.
 */
package com.miui.auth;

public class CrossEndsBiometricActivity extends BiometricActivity {
}
