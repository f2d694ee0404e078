// Stand-in for the maker's miui.securitycenter.applicationlock.MiuiLockPatternUtilsWrapper, written from its callers in this tree.
package miui.securitycenter.applicationlock;

import android.content.Context;
import android.security.MiuiLockPatternUtils;

/** App-lock pattern helper over the access-control lock (type 3); the callers only hold it. */
public class MiuiLockPatternUtilsWrapper {
    private final MiuiLockPatternUtils utils;

    public MiuiLockPatternUtilsWrapper(Context context) {
        utils = new MiuiLockPatternUtils(context, 3);
    }
}
