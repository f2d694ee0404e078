package com.miui.antivirus.activity;

import java.util.List;

/**
 * Both arguments must be Lists, or the casts throw ClassCastException.
 */
public final class SecurityListFunction implements Ya.p_2 {
    @Override
    public final Object invoke(Object first, Object second) {
        return VirusSecurityCheck.joinLists((List) first, (List) second);
    }
}
