// Stand-in for the maker's android.security.MiuiLockPatternUtils, written from its callers in this tree (reached by reflection).
package android.security;

import android.content.Context;
import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockPatternView;
import java.util.List;

/** The maker's own lock pattern/password of a kind; this device has none set, so no check passes. */
public class MiuiLockPatternUtils {
    private final int type;

    public MiuiLockPatternUtils(Context context, int type) {
        this.type = type;
    }

    public static List<LockPatternView.Cell> stringToPattern(String pattern) {
        return pattern == null ? null : LockPatternUtils.byteArrayToPattern(pattern.getBytes());
    }

    public boolean checkMiuiLockPatternAsUser(List<LockPatternView.Cell> pattern, int userId) {
        return false;
    }

    public boolean checkMiuiLockPatternAsUser(String password, int userId) {
        return false;
    }

    public long getLockPasswordLength(int userId) {
        return 0;
    }
}
