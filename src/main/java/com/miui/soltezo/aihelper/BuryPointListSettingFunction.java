package com.miui.soltezo.aihelper;

import java.util.List;

/**
 * Arguments must be a List and an AISettingDTO, or the casts fail.
 */
public final class BuryPointListSettingFunction implements Ya.p_2 {
    @Override
    public final Object invoke(Object first, Object second) {
        return GameToolBox2BuryPoint.trackSettingListEvent((List) first, (AISettingDTO) second);
    }
}
