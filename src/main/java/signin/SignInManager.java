/*
 * A singleton that keeps a sign-in flag and count. requestSignIn checks for an account first:
 * without one it clears the flag and returns false; with one it returns true and leaves the flag
 * and count as they were.
 */
package signin;

import android.content.Context;

import com.miui.soltezo.utils.XiaomiAccountUtils;

import java.util.Map;

/**
 * Daily sign-in of the game toolbox. Signing in needs an account and the sign-in server; the
 * server is not reachable here, so a request only succeeds as "not signed" and counts nothing.
 */
public class SignInManager {
    private static final SignInManager INSTANCE = new SignInManager();
    private boolean signed;
    private int signInCount;

    public static SignInManager getInstance() {
        return INSTANCE;
    }

    /** Returns whether the request went through; without an account it does not. */
    public boolean requestSignIn(Map params, Context context, boolean manual) {
        if (!XiaomiAccountUtils.hasXiaomiAccount(context)) {
            signed = false;
            return false;
        }
        return true;
    }

    public boolean isSigned() {
        return signed;
    }

    public int getSignInCount() {
        return signInCount;
    }
}
