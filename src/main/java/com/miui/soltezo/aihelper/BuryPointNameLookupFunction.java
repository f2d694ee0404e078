package com.miui.soltezo.aihelper;

/**
 * The single argument must be a String, which is passed to Reporter.lookupName.
 */
public final class BuryPointNameLookupFunction implements Ya.l_2 {
    @Override
    public final Object invoke(Object value) {
        return GameToolBox2BuryPoint.Reporter.lookupName((String) value);
    }
}
