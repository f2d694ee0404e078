/*
 * Reaches the platform's hidden lock screen helper through reflection. It finds out which kind of
 * screen lock the current user has and checks an entered credential against it. The constructor
 * builds one helper instance that every method calls. getPasswordType yields the type string that
 * verifyCredential expects, and MiuiLockPatternReflector.parsePattern turns pattern strings into
 * cell lists. Failures are logged and replaced by fallback values instead of being thrown.
 */
package com.miui.auth;

import android.content.Context;
import android.util.Log;

import com.miui.common.utils.UserUtils;

import java.util.List;

public class LockPatternReflector {
    private Object lockPatternUtils;

    /**
     * If the class or its constructor cannot be reached, the error is only logged and
     * lockPatternUtils stays null.
     */
    public LockPatternReflector(Context context) {
        try {
            this.lockPatternUtils = Class.forName("com.android.internal.widget.LockPatternUtils").getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
        } catch (Exception e) {
            Log.e("LockPatternUtils", "LockPatternUtils", e);
        }
    }

    /**
     * Maps the active quality to a type: 65536 gives pattern, 131072 or 196608 numeric, and
     * 262144, 327680 or 393216 mixed. Any other value throws inside the try, so it ends in the
     * catch and returns pattern, as does every reflection failure.
     */
    public String getPasswordType() {
        int userId = UserUtils.getCurrentUserId();
        try {
            int credential = ((Integer) reflect.ReflectionUtils.invoke(this.lockPatternUtils, "getActivePasswordQuality", new Class[]{Integer.TYPE}, Integer.valueOf(userId))).intValue();
            if (credential == 65536) {
                return "pattern";
            }
            if (credential == 131072 || credential == 196608) {
                return "numeric";
            }
            if (credential != 262144) {
                if (credential == 327680 || credential == 393216) {
                    return "mixed";
                }
                throw new IllegalStateException("Unknown security quality:" + credential);
            }
            return "mixed";
        } catch (Exception e) {
            Log.e("LockPatternUtils", "getPasswordType", e);
            return "pattern";
        }
    }

    /**
     * Uses getMyUserId instead of the current user taken by the other methods, and reports false
     * if the call fails.
     */
    public boolean isVisiblePatternEnabled() {
        try {
            return ((Boolean) reflect.ReflectionUtils.invoke(this.lockPatternUtils, "isVisiblePatternEnabled", new Class[]{Integer.TYPE}, Integer.valueOf(UserUtils.getMyUserId()))).booleanValue();
        } catch (Exception e) {
            Log.e("LockPatternUtils", "isVisiblePatternEnabled", e);
            return false;
        }
    }

    /**
     * The hash tests only narrow the type string and equals confirms it. numeric builds a PIN,
     * mixed a password and pattern a parsed cell list. Any other type leaves credentialObject
     * null, and that null is still passed to verifyCredential.
     */
    public AuthResult verifyCredential(String type, String credential, long challenge) {
        AuthResult authResult = new AuthResult();
        try {
            int userId = UserUtils.getCurrentUserId();
            Class LockscreenCredential = Class.forName("com.android.internal.widget.LockscreenCredential");
            Object credentialObject = null;
            char c = 65535;
            int hashCode = type.hashCode();
            if (hashCode != -2000413939) {
                if (hashCode != -791090288) {
                    if (hashCode == 103910395 && type.equals("mixed")) {
                        c = 1;
                    }
                } else if (type.equals("pattern")) {
                    c = 2;
                }
            } else if (type.equals("numeric")) {
                c = 0;
            }
            if (c == 0) {
                credentialObject = reflect.ReflectionUtils.invokeStatic(LockscreenCredential, "createPin", new Class[]{CharSequence.class}, credential);
            } else if (c == 1) {
                credentialObject = reflect.ReflectionUtils.invokeStatic(LockscreenCredential, "createPassword", new Class[]{CharSequence.class}, credential);
            } else if (c == 2) {
                credentialObject = reflect.ReflectionUtils.invokeStatic(LockscreenCredential, "createPattern", new Class[]{List.class}, MiuiLockPatternReflector.parsePattern(credential));
            }
            Object response = reflect.ReflectionUtils.invoke(this.lockPatternUtils, "verifyCredential", new Class[]{LockscreenCredential, Integer.TYPE, Integer.TYPE}, credentialObject, Integer.valueOf(userId), 1);
            // On a match, a challenge of -1 means no token is wanted, and any other value is
            // exchanged with the gatekeeper handle for an auth token. The token is read before the
            // handle is removed, and the finally removes the handle even when that exchange
            // throws.
            if (((Boolean) reflect.ReflectionUtils.invoke(response, "isMatched", null)).booleanValue()) {
                Log.d("LockPatternUtils", "lockscreen verify success !!!");
                long handle = ((Long) reflect.ReflectionUtils.invoke(response, "getGatekeeperPasswordHandle", null)).longValue();
                try {
                    if (challenge != -1) {
                        authResult.token = (byte[]) reflect.ReflectionUtils.invoke(reflect.ReflectionUtils.invoke(this.lockPatternUtils, "verifyGatekeeperPasswordHandle", new Class[]{Long.TYPE, Long.TYPE, Integer.TYPE}, Long.valueOf(handle), Long.valueOf(challenge), Integer.valueOf(0)), "getGatekeeperHAT", null);
                    }
                } finally {
                    reflect.ReflectionUtils.invoke(this.lockPatternUtils, "removeGatekeeperPasswordHandle", new Class[]{Long.TYPE}, Long.valueOf(handle));
                }
                authResult.matched = true;
            } else {
                authResult.matched = false;
            }
        } catch (Exception e) {
            Log.e("LockPatternUtils", "verifyCredential", e);
        }
        return authResult;
    }
}
