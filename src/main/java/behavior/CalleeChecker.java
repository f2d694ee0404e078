/*
 * A stateless singleton holding one filter, used when a permission record's callees are listed.
 */
package behavior;

import android.content.Context;
import android.text.TextUtils;

/**
 * Decides which callees of a permission record are left out of the behaviour lists.
 */
public final class CalleeChecker {
    private static final CalleeChecker INSTANCE = new CalleeChecker();

    private CalleeChecker() {
    }

    public static CalleeChecker getInstance() {
        return INSTANCE;
    }

    /** An app calling itself, or calling this app, is no behaviour to show. */
    public boolean shouldHideCallee(Context context, String caller, String callee) {
        // TextUtils.equals treats two nulls as equal, so a record with neither side named is
        // hidden. Apart from that, a null callee passes.
        return TextUtils.equals(caller, callee) || context.getPackageName().equals(callee);
    }
}
