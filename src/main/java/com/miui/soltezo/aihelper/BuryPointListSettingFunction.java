/*
 * Kotlin two-argument function that casts its arguments to a List and an AISettingDTO and returns
 * GameToolBox2BuryPoint.trackSettingListEvent for them.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function2;
import java.util.List;

public final class BuryPointListSettingFunction implements Function2 {
    @Override
    public final Object invoke(Object first, Object second) {
        return GameToolBox2BuryPoint.trackSettingListEvent((List) first, (AISettingDTO) second);
    }
}
