// Stand-in for the maker's android.security.MiuiLockPatternUtils, written from its callers in this tree (reached by reflection).
package android.security;

import android.content.Context;
import android.content.SharedPreferences;
import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockPatternView;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

/**
 * The maker's own lock pattern/password of a kind. Nothing is set until saveMiuiLockPatternAsUser
 * stores one; it is kept as a salted SHA-256 digest in the app's preferences, and a check passes
 * only with that same password.
 */
public class MiuiLockPatternUtils {
    private final int type;
    private final SharedPreferences prefs;

    public MiuiLockPatternUtils(Context context, int type) {
        this.type = type;
        Context app = context.getApplicationContext();
        this.prefs = (app != null ? app : context).getSharedPreferences("miui_lock_pattern", Context.MODE_PRIVATE);
    }

    public static List<LockPatternView.Cell> stringToPattern(String pattern) {
        return pattern == null ? null : LockPatternUtils.byteArrayToPattern(pattern.getBytes());
    }

    private String key(int userId) {
        return type + "_" + userId;
    }

    private static String digest(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void saveMiuiLockPatternAsUser(String password, int userId) {
        if (password == null) {
            prefs.edit().remove(key(userId)).remove(key(userId) + "_salt").remove(key(userId) + "_len").apply();
            return;
        }
        String salt = Long.toHexString(new SecureRandom().nextLong());
        prefs.edit().putString(key(userId) + "_salt", salt).putString(key(userId), digest(salt, password))
                .putLong(key(userId) + "_len", password.length()).apply();
    }

    public boolean checkMiuiLockPatternAsUser(List<LockPatternView.Cell> pattern, int userId) {
        return pattern != null && checkMiuiLockPatternAsUser(new String(LockPatternUtils.patternToByteArray(pattern)), userId);
    }

    public boolean checkMiuiLockPatternAsUser(String password, int userId) {
        String stored = prefs.getString(key(userId), null);
        return stored != null && password != null && stored.equals(digest(prefs.getString(key(userId) + "_salt", ""), password));
    }

    public long getLockPasswordLength(int userId) {
        return prefs.getLong(key(userId) + "_len", 0);
    }
}
