/*
 * Singleton that mirrors four app-lock preferences in fields: the constructor and load copy them
 * in from the private "app_lock_settings" file, and each setter and save write all four back with
 * apply. Alongside these, it keeps in memory which packages' unlocks were cancelled. It reads the
 * password mode, the access-control password state and the per-user guide flag from secure
 * settings and the security service on each call.
 */
package app.account;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

import miui.security.SecurityManager;

/**
 * The app lock's own settings: whether the lock is on, the choices of the first-use guide, and the
 * unlock in progress. Kept in the app's preferences; load and save move them in and out of memory.
 */
public class AccountCallback {
    private static final String PREFS_NAME = "app_lock_settings";
    private static AccountCallback instance;

    private final Context context;
    /**
     * Held in memory only and never written to preferences, so it is empty again after the process
     * restarts.
     */
    private final Set<String> cancelledPackages = new HashSet<>();
    private boolean lockEnabled;
    private boolean enableDialogChecked;
    private int lockType;
    private boolean cancelOthers;
    private String lockingPackage;

    /** Receives the account name a sign-in step ended with, or null. */
    public interface Result {
        void onResult(String accountName);
    }

    private AccountCallback(Context context) {
        // Prefers the application context, so the process-long singleton keeps no activity alive;
        // only the first caller's context is ever used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        read();
    }

    public static synchronized AccountCallback getInstance(Context context) {
        if (instance == null) {
            instance = new AccountCallback(context);
        }
        return instance;
    }

    public static void load(Context context) {
        // Overwrites the four in-memory values with the file's current ones; the cancelled
        // packages are kept.
        getInstance(context).read();
    }

    public static void save(Context context) {
        getInstance(context).write();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private synchronized void read() {
        SharedPreferences prefs = prefs();
        // Missing keys read as off, lock type 0 and no cancel-others.
        lockEnabled = prefs.getBoolean("lock_enabled", false);
        enableDialogChecked = prefs.getBoolean("enable_dialog_checked", false);
        lockType = prefs.getInt("lock_type", 0);
        cancelOthers = prefs.getBoolean("cancel_others", false);
    }

    private synchronized void write() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a failed disk write is not reported here.
        prefs().edit().putBoolean("lock_enabled", lockEnabled).putBoolean("enable_dialog_checked", enableDialogChecked)
                .putInt("lock_type", lockType).putBoolean("cancel_others", cancelOthers).apply();
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public void setLockEnabled(boolean enabled) {
        lockEnabled = enabled;
        write();
    }

    /** The lock is turned on. */
    public boolean isEnabled() {
        return lockEnabled;
    }

    /**
     * isLockEnabled, isEnabled and this method all read the same field.
     */
    public boolean isAccessControlEnabled() {
        return lockEnabled;
    }

    public boolean isEnableDialogChecked() {
        return enableDialogChecked;
    }

    public void setEnableDialogChecked(boolean checked) {
        enableDialogChecked = checked;
        write();
    }

    /** 1 when the lock uses the privacy password, 0 when it uses the system lock screen password. */
    public int getPasswordMode() {
        // Read fresh from secure settings on every call; a missing value counts as 0.
        return Settings.Secure.getInt(context.getContentResolver(), "privacy_password_module_application_lock", 0);
    }

    /** An access-control password of the lock's own is set in the security service. */
    public boolean hasAccessControlPassword() {
        SecurityManager securityManager = (SecurityManager) context.getSystemService("security");
        // Returns false when the "security" service is missing, as well as when no password type
        // is set.
        return securityManager != null && securityManager.getAccessControlPasswordType() != null;
    }

    /** When the lock asks again: 0 after each exit, 1 after the screen turns off. */
    public int getLockType() {
        return lockType;
    }

    public void setLockType(int type) {
        lockType = type;
        write();
    }

    public boolean shouldCancelOthers() {
        return cancelOthers;
    }

    public synchronized void setLockingPackage(String pkg) {
        lockingPackage = pkg;
        // Starting a new unlock for pkg clears an earlier cancel: after cancelUnlock("p"),
        // isUnlockCancelled("p") stays true until setLockingPackage("p") runs.
        cancelledPackages.remove(pkg);
    }

    public synchronized void cancelUnlock(String pkg) {
        cancelledPackages.add(pkg);
    }

    public synchronized boolean isUnlockCancelled(String pkg) {
        return cancelledPackages.contains(pkg);
    }

    /** The fingerprint guide shows once per user. */
    public static boolean needShowGuide(ContentResolver resolver, int userId) {
        // The key carries the user id, so user 10 reads "app_lock_guide_shown_10". A missing value
        // is 0, so the guide shows until setGuideShown stores 1.
        return Settings.Secure.getInt(resolver, "app_lock_guide_shown_" + userId, 0) == 0;
    }

    public static void setGuideShown(ContentResolver resolver, int userId) {
        Settings.Secure.putInt(resolver, "app_lock_guide_shown_" + userId, 1);
    }
}
