/*
 * Host side of unlocking: checks a password for a named method and receives the outcome.
 */
package com.miui.auth.widget;

import com.miui.auth.AuthResult;

public interface UnlockCallback {

    AuthResult verifyPassword(String method, String password);

    void onVerifySucceeded(byte[] token);

    void onVerifyFailed();

}
