/*
 * Wraps the platform AccountManager for one fixed account type. It reads the account name, gets a
 * token for a given service id with a preference-backed cache, invalidates tokens, and fans out
 * account add and remove broadcasts to registered listeners. getAuthToken2 first reuses a stored
 * token for the same account when it is under 23 hours old. Only then does it ask AccountManager
 * through requestAuthToken, retrying once after invalidation when no user id can be found. The
 * static listener set and the single receiver are guarded by the class lock: the receiver is
 * registered with the first listener and dropped once the set is empty.
 */
package app.account2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.settings.AppSettingsPrefs;

import com.miui.common.utils.ReceiverUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public abstract class AccountUtil {
    /**
     * Raw set of AccountListener shared by every caller; created lazily in addListener and read by
     * the receiver through getListeners, so it may be null.
     */
    private static Set listeners;
    /**
     * The one broadcast receiver for account changes; null while no listener is registered, which
     * is how addListener knows to create and register a new one.
     */
    private static BroadcastReceiver receiver;

    /**
     * Pairs a parsed service token with a user id; equals and hashCode combine both fields, and
     * each field may be null.
     */
    public static class AuthToken {
        private com.xiaomi.accountsdk.account.data.ExtendedAuthToken serviceToken;
        private String userId;

        public AuthToken(String serviceToken, String userId) {
            // The raw string is parsed once here; the getters and invalidateAuthToken2 only ever
            // see the parsed form.
            this.serviceToken = com.xiaomi.accountsdk.account.data.ExtendedAuthToken.parse(serviceToken);
            this.userId = userId;
        }

        /**
         * Yields null when the parsed token is null, so callers check this with TextUtils.isEmpty
         * rather than assuming a string.
         */
        public String getServiceToken() {
            String token = null;
            if (this.serviceToken != null) {
                token = this.serviceToken.a;
            }
            return token;
        }

        public String getUserId() {
            return this.userId;
        }

        public com.xiaomi.accountsdk.account.data.ExtendedAuthToken getAccountToken() {
            return this.serviceToken;
        }

        /**
         * Equal when both fields match, or are both null; a null field never equals a non-null
         * one.
         */
        public boolean equals(Object o) {
            boolean equal = true;
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AuthToken authToken = (AuthToken) o;
            if (this.serviceToken != null) {
                if (!this.serviceToken.equals(authToken.serviceToken)) {
                    return false;
                }
            } else if (authToken.serviceToken != null) {
                return false;
            }
            if (this.userId != null) {
                return this.userId.equals(authToken.userId);
            }
            if (authToken.userId != null) {
                equal = false;
            }
            return equal;
        }

        /**
         * Computed as 31 * token hash + user id hash, with 0 for a null field, which keeps it
         * consistent with equals; e.g. hashes 2 and 5 give 67.
         */
        public int hashCode() {
            int userIdHash = 0;
            int hashCode = (this.serviceToken != null ? this.serviceToken.hashCode() : 0) * 31;
            if (this.userId != null) {
                userIdHash = this.userId.hashCode();
            }
            return hashCode + userIdHash;
        }
    }

    /**
     * Called from the receiver: onLogout when the broadcast's update type is 1, onLogin with the
     * changed account when it is 2.
     */
    public interface AccountListener {
        void onLogin(Account account);

        void onLogout();
    }


    /**
     * Delegates to AccountFinder, so the result is the first account of the fixed type, or null.
     */
    public static Account getAccount(Context context) {
        return AccountFinder.findXiaomiAccount(context);
    }

    /**
     * Returns "" rather than null for every failure case (no manager, no accounts, or an empty
     * name); otherwise returns the first account's name.
     */
    public static String getAccountName(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager == null) {
            return "";
        }
        Account[] accounts = accountManager.getAccountsByType("com.xiaomi");
        if (accounts == null || accounts.length == 0) {
            return "";
        }
        String accountName = accounts[0].name;
        if (TextUtils.isEmpty(accountName)) {
            return "";
        }
        return accountName;
    }

    /**
     * Blocks inside requestAuthToken until the authenticator answers, so callers such as
     * AuthManager run it on a background task. Returns null for an empty service id, no account,
     * or a failed request.
     */
    public static AuthToken getAuthToken2(Context context, String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return null;
        }
        String accountName = getAccountName(context);
        // With no account, the remembered account name is cleared, so a later login can never
        // match the old cached token.
        if (TextUtils.isEmpty(accountName)) {
            AppSettingsPrefs.putString("mi_account_id", "");
            return null;
        }
        String lastAccountName = AppSettingsPrefs.getString("mi_account_id", "");
        // The preference cache is only trusted for the account that wrote it; those entries are
        // written only in the retry branch below.
        if (TextUtils.equals(accountName, lastAccountName)) {
            long tokenInvalidateTime = AppSettingsPrefs.getLong("mi_token_invalidate_time", 0);
            String lastCUserId = AppSettingsPrefs.getString("mi_token_user_id", "");
            String lastAuthToken = AppSettingsPrefs.getString("mi_token_str", "");
            long now = System.currentTimeMillis();
            // 82,800,000 ms is 23 hours, and both cached strings must be non-empty. Example: a
            // stored time of 1,000 is reused at 82,801,000 (difference exactly 82,800,000) but not
            // at 82,801,001.
            if (now - tokenInvalidateTime <= 82800000 && !TextUtils.isEmpty(lastCUserId) && !TextUtils.isEmpty(lastAuthToken)) {
                return new AuthToken(lastAuthToken, lastCUserId);
            }
        }
        Account account = getAccount(context);
        if (account == null) {
            return null;
        }
        // Cache miss or stale: a null result here covers no future, no bundle, or a caught
        // exception.
        Pair idAndToken = requestAuthToken(context, account, serviceId);
        if (idAndToken == null) {
            return null;
        }
        String authToken = (String) idAndToken.first;
        String cUserId = (String) idAndToken.second;
        // If the authenticator returns no user id, fall back to the id stored under
        // "encrypted_user_id". Only when that is empty too is the token invalidated and requested
        // once more.
        if (TextUtils.isEmpty(cUserId)) {
            Log.d("XiaomiAccountUtil", "getAuthToken:future cUserId is null");
            cUserId = AppSettingsPrefs.getString("encrypted_user_id", "");
            if (TextUtils.isEmpty(cUserId)) {
                Log.d("XiaomiAccountUtil", "getAuthToken:cached cUserId is null, invalidate");
                // Invalidating first removes the token from AccountManager's cache, so the second
                // request goes to the authenticator instead of returning the same token.
                AccountManager.get(context).invalidateAuthToken(account.type, authToken);
                idAndToken = requestAuthToken(context, account, serviceId);
                if (idAndToken == null) {
                    Log.d("XiaomiAccountUtil", "getAuthToken:cUserId is null after invalidate");
                    return null;
                }
                authToken = (String) idAndToken.first;
                cUserId = (String) idAndToken.second;
                // This is the only path that stores the token, user id, time and account name read
                // by the cache check above. An empty user id stored here fails that check's
                // non-empty test, so it is never served from cache.
                AppSettingsPrefs.putLong("mi_token_invalidate_time", System.currentTimeMillis());
                AppSettingsPrefs.putString("mi_token_str", authToken);
                AppSettingsPrefs.putString("mi_token_user_id", cUserId);
                AppSettingsPrefs.putString("mi_account_id", accountName);
            }
        } else {
            Log.d("XiaomiAccountUtil", "getAuthToken:future  reset cUserId");
        }
        return new AuthToken(authToken, cUserId);
    }

    /**
     * Requests the token with no options, notifyAuthFailure set, and no callback or handler, then
     * blocks on getResult. Returns the bundle's "authtoken" and "encrypted_user_id" (either may be
     * null), or null on cancellation, I/O or authenticator errors, which are only printed.
     */
    private static Pair requestAuthToken(Context context, Account account, String serviceId) {
        AccountManager accountManager = AccountManager.get(context);
        AccountManagerFuture future = accountManager.getAuthToken(account, serviceId, null, true, null, null);
        if (future != null) {
            try {
                Bundle bundle = (Bundle) future.getResult();

                if (bundle == null) {
                    return null;
                }
                String authToken = bundle.getString("authtoken");
                String userId = bundle.getString("encrypted_user_id");
                return new Pair(authToken, userId);
            } catch (OperationCanceledException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (AuthenticatorException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike getAccountName, reports a missing account as null and passes the name through
     * unchanged.
     */
    public static String getAccountNameOrNull(Context context) {
        Account account = getAccount(context);
        if (account != null) {
            return account.name;
        }
        return null;
    }

    /**
     * Does nothing for a null token, no account, or a token without a parsed form. Otherwise it
     * invalidates the parsed token's value with AccountManager for the account's type and blanks
     * "mi_token_str", so the next getAuthToken2 cache check misses.
     */
    public static void invalidateAuthToken2(Context context, AuthToken authToken) {
        if (authToken == null) {
            return;
        }
        Account account = getAccount(context);
        if (account != null) {
            Log.d("XiaomiAccountUtil", "Invalid xiaomi account auth token");
            com.xiaomi.accountsdk.account.data.ExtendedAuthToken at = authToken.getAccountToken();
            if (at != null) {
                AccountManager.get(context).invalidateAuthToken(account.type, at.b());
                AppSettingsPrefs.putString("mi_token_str", "");
            }
        }
    }

    /**
     * Under the class lock, adds the listener to a set, so adding it twice keeps one entry. On the
     * first add it also creates and registers the receiver for LOGIN_ACCOUNTS_PRE_CHANGED.
     */
    public static void addListener(Context context, AccountListener listener) {
        synchronized (AccountUtil.class) {
            if (listeners == null) {
                listeners = new HashSet();
            }
            listeners.add(listener);
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        Account account;
                        if (TextUtils.equals(intent.getAction(), "android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED")) {
                            // A missing extra gives -1, which matches neither branch below, so
                            // nothing is dispatched.
                            int changedType = intent.getIntExtra("extra_update_type", -1);
                            account = (Account) intent.getParcelableExtra("extra_account");
                            // Only changes to accounts of the fixed type are forwarded, and only
                            // while at least one listener is registered.
                            if (TextUtils.equals(account.type, "com.xiaomi") && AccountUtil.getListeners() != null && AccountUtil.getListeners().size() != 0) {
                                if (changedType == 1) {
                                    for (AccountListener listener : (Set<AccountListener>) AccountUtil.getListeners()) {
                                        listener.onLogout();
                                    }
                                } else if (changedType == 2) {
                                    for (AccountListener listener2 : (Set<AccountListener>) AccountUtil.getListeners()) {
                                        listener2.onLogin(account);
                                    }
                                }
                            }
                        }
                    }
                };
                ReceiverUtils.receiverRegister(context, receiver, new IntentFilter("android.accounts.LOGIN_ACCOUNTS_PRE_CHANGED"), 2);
            }
        }
    }

    /**
     * Removes the listener and, once none remain, unregisters and forgets the receiver so the next
     * addListener registers a fresh one. Any exception from unregistering is ignored.
     */
    public static void removeListener(Context context, AccountListener listener) {
        synchronized (AccountUtil.class) {
            if (listeners != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
            if (listeners == null || listeners.size() == 0) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                }
                receiver = null;
            }
        }
    }

    /**
     * Package-private accessor used by the anonymous receiver; returns the live set, possibly
     * null.
     */
    static Set getListeners() {
        return listeners;
    }
}
