/*
 * Decides which credential check an authentication request needs, runs that check, and keeps
 * wrong-attempt counters and lockout deadlines in secure settings. getVerifyType turns an auth
 * type and a module into a verify type: 2 for the security manager's access-control check, 4 for a
 * pattern check, 1 for a password check and 0 for the lock-pattern verifier. getPasswordType and
 * verifyPassword both branch on that same value, so the input style they report matches the
 * checker that runs. Counters and deadlines are stored per lockout type under keys ending in 0 or
 * 1, and getLockoutDeadline reads the counter to limit how far ahead a stored deadline may be.
 * CheckPasswordTask runs a verify callback on a background thread and hands the result back on the
 * main thread.
 */
package com.miui.auth;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


public class PasswordCheckUtil {
    /**
     * Wrong-attempt limit that SideFingerController compares its fingerprint counters against. It
     * is a mutable static, so any code can change it at runtime.
     */
    public static int maxWrongAttempts = 3;
    private Context context;
    private miui.security.SecurityManager securityManager;
    /**
     * Handles verify type 0 in both getPasswordType and verifyPassword.
     */
    private LockPatternReflector passwordVerifier;
    /**
     * Handles verify types 1 and 4, and supplies the password length for auth type 0.
     */
    private MiuiLockPatternReflector accountVerifier;

    /**
     * Empty marker annotations: they carry no values, and the shown code never reads them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthType {
    }

    public @interface LockOutType {
    }


    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread. So
     * verify must not touch the UI, and deliverResult is where the UI can be updated.
     */
    public static class CheckPasswordTask extends AsyncTask<Void, Object, AuthResult> {
        private CheckPasswordCallback callback;
        private String passwordInput;
        private String accountName;

        public interface CheckPasswordCallback {
            AuthResult verify(String accountName, String passwordInput);

            void deliverResult(AuthResult authResult);
        }

        public CheckPasswordTask(CheckPasswordCallback checkPasswordCallback, String passwordInput, String accountName) {
            this.callback = checkPasswordCallback;
            this.passwordInput = passwordInput;
            this.accountName = accountName;
        }

        @Override
        protected AuthResult doInBackground(Void... voids) {
            return this.callback.verify(this.accountName, this.passwordInput);
        }

        @Override
        protected void onPostExecute(AuthResult authResult) {
            this.callback.deliverResult(authResult);
        }
    }

    /**
     * The security manager is always taken from the application instance, whatever context the
     * caller passes in.
     */
    public PasswordCheckUtil(Context context) {
        this.context = context;
        this.passwordVerifier = new LockPatternReflector(context);
        this.securityManager = (miui.security.SecurityManager) ((Context) Application.getInstance()).getSystemService("security");
        this.accountVerifier = new MiuiLockPatternReflector(context);
    }

    /**
     * Short lockout: 60000 ms once attempts reach 5, and 0 below that.
     */
    private static int getShortLockoutDelay(int attempts) {
        if (attempts >= 5) {
            return 60000;
        }
        return 0;
    }

    /**
     * Long lockout, in ms. Exactly 5 attempts gives 30000. Counts 0-4 and 6-9 give 0. Counts 10-29
     * give a flat 30000. Counts 30-139 give 30000 * 2^((n-30)/10), computed in floating point, so
     * 35 gives about 42426, 40 gives 60000 and 139 gives about 57.3 million, which still fits in
     * an int. Counts of 140 and above give 86400000.
     */
    private static int getLongLockoutDelay(int attempts) {
        if (attempts == 5) {
            return 30000;
        }
        if (attempts < 10 || attempts >= 30) {
            if (attempts < 30 || attempts >= 140) {
                if (attempts >= 140) {
                    return 86400000;
                }
                return 0;
            }
            return (int) (Math.pow(2.0d, (attempts - 30) / 10.0d) * 30000.0d);
        }
        return 30000;
    }

    /**
     * Lockout type 0 uses the long schedule, and every other value uses the short one.
     */
    public static int getLockoutDuration(int lockoutType, int attempts) {
        return lockoutType == 0 ? getLongLockoutDelay(attempts) : getShortLockoutDelay(attempts);
    }

    /**
     * Type 2 reads the app-lock key and every other type reads the privacy key.
     * Settings.Secure.getString returns null when the key is unset.
     */
    public static String getPrivacyPasswordMd5(int type) {
        if (type == 2) {
            return Settings.Secure.getString(((Context) Application.getInstance()).getContentResolver(), "app_lock_add_account_md5");
        }
        return Settings.Secure.getString(((Context) Application.getInstance()).getContentResolver(), "privacy_add_account_md5");
    }

    /**
     * Every non-zero lockout type maps to index 1, so all such types share one counter and one
     * deadline.
     */
    private static int getCountTypeIndex(int lockoutType) {
        return lockoutType == 0 ? 0 : 1;
    }

    /**
     * The checks run in order. Auth type 1 with an access-control password set gives 2. Otherwise,
     * types 2 or 6 with the privacy switch on give 4. Otherwise, a locked module or type 3 or 6
     * gives 1, and anything else gives 0. Example: type 6 with the privacy switch off falls
     * through to 1.
     */
    public static int getVerifyType(int authType, String module) {
        return (authType == 1 && app.account.AccountCallback.getInstance(Application.getInstance()).hasAccessControlPassword()) ? 2 : (authType == 2 || authType == 6) && isPrivacyPasswordOpen() ? 4 : (isModuleLocked(module) || authType == 3 || authType == 6) ? 1 : 0;
    }

    /**
     * Deadlines are elapsedRealtime milliseconds, and 0 means no lockout. Example for the clamp:
     * stored 500000, duration 60000 and now 10000 gives 10000 < 440000, so the result is 70000,
     * which is written back. A stored deadline can run that far ahead because elapsedRealtime
     * restarts at boot.
     */
    public static long getLockoutDeadline(Context context, int lockoutType) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        ContentResolver contentResolver = context.getContentResolver();
        long storedDeadline = Settings.Secure.getLong(contentResolver, "auth_countDownTimer_deadline" + getCountTypeIndex(lockoutType), 0L);
        long lockoutDuration = getLockoutDuration(lockoutType, getWrongPasswordAttempts(context, lockoutType));
        // a stored deadline further ahead than one lockout period is shortened
        if (elapsedRealtime < storedDeadline - lockoutDuration) {
            long newDeadline = elapsedRealtime + lockoutDuration;
            setLockoutDeadline(Application.getInstance(), lockoutType, newDeadline);
            return newDeadline;
        } else if (storedDeadline < elapsedRealtime) {
            // The deadline has passed, or was never set (0), so no lockout applies.
            return 0L;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("getLockoutAttemptDeadline: ");
            sb.append(storedDeadline);
            Log.d("PasswordCheckUtil", sb.toString());
            return storedDeadline;
        }
    }

    /**
     * Both digital variants map to "numeric", the mixed type maps to "mixed", and anything else,
     * including an unset value, maps to "pattern".
     */
    public static String getPrivacyPasswordType() {
        String string = Settings.Secure.getString(((Context) Application.getInstance()).getContentResolver(), "privacyPasswordType");
        return ("privacyDigitalPassword".equals(string) || "privacySelfDefineDigitalPassword".equals(string)) ? "numeric" : "privacyMixedPassword".equals(string) ? "mixed" : "pattern";
    }

    /**
     * Only the self-defined digital type reads a stored length, with 6 as the default. Every other
     * type gets 6.
     */
    private int getSelfDefineDigitalLength() {
        if ("privacySelfDefineDigitalPassword".equals(Settings.Secure.getString(((Context) Application.getInstance()).getContentResolver(), "privacyPasswordType"))) {
            return Settings.Secure.getInt(((Context) Application.getInstance()).getContentResolver(), "privacySelfDefineDigitalPassword", 6);
        }
        return 6;
    }

    public static int getWrongFaceAttempts(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "auth_wrong_face_attempt_num", 0);
    }

    public static int getWrongFingerprintAttempts(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "auth_wrong_fingerprint_attempt_num", 0);
    }

    /**
     * The count is read per lockout type through the same 0/1 suffix as the deadline.
     */
    public static int getWrongPasswordAttempts(Context context, int lockoutType) {
        return Settings.Secure.getInt(context.getContentResolver(), "auth_wrong_password_attempt_num" + getCountTypeIndex(lockoutType), 0);
    }

    /**
     * Any exception is logged and swallowed, so clearAttempts still completes when resetting the
     * timeout fails.
     */
    private static void resetTimeout(Context context) {
        try {
            app.account.FingerprintHelper.getInstance(context.getApplicationContext()).resetTimeout(null);
        } catch (Exception e) {
            Log.w("PasswordCheckUtil", "Fail to resetTimeout", e);
        }
    }

    /** A privacy password is stored for the current user. */
    public static boolean isPrivacyPasswordSet() {
        return new MiuiLockPatternReflector(Application.getInstance()).getPasswordLength(UserUtils.getCurrentUserId()) > 0;
    }

    /**
     * True only when the stored value is exactly 1. A missing key reads as 0, which gives false.
     */
    public static boolean isNewPrivacyPasswordOpen() {
        boolean open = true;
        if (1 != Settings.Secure.getInt(((Context) Application.getInstance()).getContentResolver(), "new_privacy_password_is_open", 0)) {
            open = false;
        }
        return open;
    }

    public static boolean isPrivacyPasswordOpen() {
        boolean open = true;
        if (1 != Settings.Secure.getInt(((Context) Application.getInstance()).getContentResolver(), "privacy_password_is_open", 0)) {
            open = false;
        }
        return open;
    }

    /**
     * A module is locked only when the new-privacy switch is on and its own key,
     * "privacy_password_module_" plus the module name, is 1.
     */
    public static boolean isModuleLocked(String module) {
        if (!isNewPrivacyPasswordOpen()) {
            return false;
        }
        if (1 == Settings.Secure.getInt(((Context) Application.getInstance()).getContentResolver(), "privacy_password_module_" + module, 0)) {
            return true;
        }
        return false;
    }

    /**
     * Resets only the fingerprint counter. Password counters and lockout deadlines are left
     * untouched.
     */
    public static void clearAttempts(Context context, boolean shouldResetTimeout) {
        setWrongFingerprintAttempts(context, 0);
        if (shouldResetTimeout) {
            resetTimeout(context);
        }
    }

    public static void setLockoutDeadline(Context context, int lockoutType, long deadline) {
        Settings.Secure.putLong(context.getContentResolver(), "auth_countDownTimer_deadline" + getCountTypeIndex(lockoutType), deadline);
    }

    public static void setWrongFaceAttempts(Context context, int count) {
        Settings.Secure.putInt(context.getContentResolver(), "auth_wrong_face_attempt_num", count);
    }

    public static void setWrongFingerprintAttempts(Context context, int count) {
        Settings.Secure.putInt(context.getContentResolver(), "auth_wrong_fingerprint_attempt_num", count);
    }

    public static void setWrongPasswordAttempts(Context context, int lockoutType, int count) {
        Settings.Secure.putInt(context.getContentResolver(), "auth_wrong_password_attempt_num" + getCountTypeIndex(lockoutType), count);
    }

    /**
     * Branches on the raw auth type, not on the verify type. Type 0 asks accountVerifier for the
     * length (narrowed to int), type 2 gives 4, type 1 gives the self-defined digital length, and
     * anything else gives 6.
     */
    public int getMaxPasswordLength(int authType) {
        if (authType == 0) {
            return (int) this.accountVerifier.getPasswordLength(UserUtils.getUserId());
        }
        if (authType == 2) {
            return 4;
        }
        if (authType == 1) {
            return getSelfDefineDigitalLength();
        }
        return 6;
    }

    /**
     * Uses the same verify type as verifyPassword, so the reported input style fits the checker
     * that will run.
     */
    public String getPasswordType(int authType, String module) {
        int verifyType = getVerifyType(authType, module);
        if (verifyType == 1) {
            return getPrivacyPasswordType();
        }
        if (verifyType == 2) {
            return this.securityManager.getAccessControlPasswordType();
        }
        if (verifyType != 4) {
            return this.passwordVerifier.getPasswordType();
        }
        return "pattern";
    }

    /**
     * Only verify type 0 returns the verifier's own AuthResult. The other branches fill in just
     * matched on a fresh result. Type 4 parses the string into a pattern and checks it for
     * getCurrentUserId. Type 1 checks the password for getUserId. packageName is used only by
     * types 0 and 2, and challenge only by type 0.
     */
    public AuthResult verifyPassword(int authType, String module, String packageName, String password, long challenge) {
        AuthResult authResult = new AuthResult();
        int verifyType = getVerifyType(authType, module);
        if (verifyType != 1) {
            if (verifyType != 2) {
                if (verifyType != 4) {
                    return this.passwordVerifier.verifyCredential(packageName, password, challenge);
                }
                authResult.matched = this.accountVerifier.checkPattern(MiuiLockPatternReflector.parsePattern(password), UserUtils.getCurrentUserId());
                return authResult;
            }
            authResult.matched = this.securityManager.checkAccessControlPassword(packageName, password);
            return authResult;
        }
        authResult.matched = this.accountVerifier.checkPassword(password, UserUtils.getUserId());
        return authResult;
    }
}
