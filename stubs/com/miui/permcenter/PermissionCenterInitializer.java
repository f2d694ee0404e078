/*
 * Stand-in for the larger program's permission centre initializer, which is not in this tree. Only SecurityCompact calls it,
 * from a start-up method that nothing in this tree calls, and nothing shows what it starts, so this
 * plain stand-in has nothing to do.
 */
package com.miui.permcenter;

import android.content.Context;

public final class PermissionCenterInitializer {
    private PermissionCenterInitializer() {
    }

    public static void init(Context context) {
    }
}
