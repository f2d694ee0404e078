/*
 * Kotlin function adapter returning the SolteZoConfig from
 * GameToolBox2BuryPoint.sharedAdvanceSettingsUtil(), fetched anew on every invocation.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;
import com.miui.soltezo.utils.SolteZoConfig;

public final class SharedAdvanceSettingsUtilSupplier implements Function0<SolteZoConfig> {
    @Override
    public final SolteZoConfig invoke() {
        return GameToolBox2BuryPoint.sharedAdvanceSettingsUtil();
    }
}
