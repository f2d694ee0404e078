/*
 * Function2 that casts both arguments to List and returns VirusSecurityCheck.joinLists applied to
 * them in argument order.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import java.util.List;

public final class SecurityListFunction implements Function2 {
    @Override
    public final Object invoke(Object first, Object second) {
        return VirusSecurityCheck.joinLists((List) first, (List) second);
    }
}
