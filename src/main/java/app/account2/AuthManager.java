/*
 * Keeps one process-wide token for the fixed service id in step with account changes. init stores
 * the application context and starts a background task. That task invalidates first when
 * AuthTokenCache's time is over 23 hours old, fetches the token, hands account name and token to
 * the callback, and registers a listener with AccountUtil. Login invalidates and refetches; logout
 * and release clear the token on a background task. The token field is only read or written while
 * LOCK is held.
 */
package app.account2;

import melveNo.TaskScheduler;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import flags.DebugFlags;

public class AuthManager {
    /**
     * Guards token. It is held across the blocking fetch in the init and login tasks, so
     * getTokenString waits until a fetch finishes.
     */
    private static final Object LOCK = new Object();
    private static AuthManager instance;
    private Context context;
    private AccountUtil.AccountListener listener = new AccountUtil.AccountListener() {
        public void onLogin(Account account) {
            Log.i("AuthManager", "onLogin");
            TaskScheduler.getInstance().runLight(new Runnable() {
                public void run() {
                    // Invalidates whatever getAuthToken2 currently yields, then fetches again
                    // under LOCK, so the newly added account gets a fresh token.
                    AuthManager.this.invalidateToken(AuthManager.this.context);
                    synchronized (AuthManager.LOCK) {
                        AuthManager.this.token = AccountUtil.getAuthToken2(AuthManager.this.context, "miuisec_net");
                    }
                }
            });
        }

        public void onLogout() {
            Log.i("AuthManager", "onLogout");
            // Clearing the token runs as a task, but the cached user id and time are reset at
            // once. With a time of 0, the next isTokenExpired check reports expired.
            AuthManager.this.scheduleClearToken();
            AuthTokenCache.setCuserid("");
            AuthTokenCache.setTokenTime(0L);
        }
    };
    private AccountUtil.AuthToken token;

    public interface TokenCallback {
        public void onTokenReady(String s, String s2);
    }

    private AuthManager() {
    }

    /**
     * Lazily creates the single instance under the class lock; every call returns that same
     * object.
     */
    public static AuthManager getInstance() {
        AuthManager authManager;
        synchronized (AuthManager.class) {
            if (instance == null) {
                instance = new AuthManager();
            }
            authManager = instance;
        }
        return authManager;
    }

    /**
     * Static entry point that lets ClearTokenTask reach the private clearToken.
     */
    public static void runClearToken(AuthManager manager) {
        manager.clearToken();
    }

    private void clearToken() {
        synchronized (LOCK) {
            this.token = null;
        }
    }

    private void scheduleClearToken() {
        TaskScheduler.getInstance().runLight(new ClearTokenTask(this));
    }

    public String getTokenString() {
        synchronized (LOCK) {
            if (this.token == null) {
                return null;
            }
            String serviceToken = this.token.getServiceToken();
            return serviceToken;
        }
    }

    /**
     * True when more than 82,800,000 ms (23 hours) has passed since the time in AuthTokenCache; a
     * time never set reads as 0 and so counts as expired.
     */
    private boolean isTokenExpired() {
        long current = System.currentTimeMillis();
        long last = AuthTokenCache.getTokenTime();
        Log.i("AuthManager", "checkTokenValidity: cur=" + current + "\tlast=" + last);
        // 超过 23 小时视为过期
        if (current - last > 82800000) {
            return true;
        }
        return false;
    }

    /**
     * The application context is stored before anything else, because the background task,
     * invalidateToken and the listener callbacks all read it.
     */
    public void init(final Context context, final TokenCallback callback) {
        this.context = context.getApplicationContext();
        TaskScheduler.getInstance().runLight(new Runnable() {
            public void run() {
                if (AuthManager.this.isTokenExpired()) {
                    AuthManager.this.invalidateToken(AuthManager.this.context);
                }
                synchronized (AuthManager.LOCK) {
                    AuthManager.this.token = AccountUtil.getAuthToken2(context, "miuisec_net");
                    if (DebugFlags.secDebug) {
                        Log.i("AuthManager", "t is null = : " + (AuthManager.this.token == null) + " " + AccountUtil.getAccountNameOrNull(AuthManager.this.context));
                    }
                    if (callback != null) {
                        // Called while LOCK is still held, so the reported token string is the one
                        // just stored.
                        callback.onTokenReady(AccountUtil.getAccountNameOrNull(AuthManager.this.context), AuthManager.this.getTokenString());
                    }
                }
            }
        });
        AccountUtil.addListener(this.context, this.listener);
    }

    /**
     * Fetches the current token, possibly from the preference cache. Only when both its user id
     * and token string are non-empty does it invalidate the token and record the current time,
     * which restarts the window isTokenExpired measures.
     */
    public void invalidateToken(Context context) {
        AccountUtil.AuthToken token = AccountUtil.getAuthToken2(context, "miuisec_net");

        if (token != null && !TextUtils.isEmpty(token.getUserId()) && !TextUtils.isEmpty(token.getServiceToken())) {
            Log.i("AuthManager", "invalidateAuthToken");
            AccountUtil.invalidateAuthToken2(this.context, token);
            AuthTokenCache.setTokenTime(System.currentTimeMillis());
        }
    }

    /**
     * Unregisters the listener first, so no later login can refill the token, then clears the
     * token on a background task.
     */
    public void release() {
        AccountUtil.removeListener(this.context, this.listener);
        scheduleClearToken();
    }
}
