package com.miui.soltezo.aihelper;

/**
 * Captures name. The invoked argument must be a Float for trackNamedFloat.
 */
public final class BuryPointNamedFloatFunction implements Ya.l_2 {
    public final String name;

    public BuryPointNamedFloatFunction(String name) {
        this.name = name;
    }

    @Override
    public final Object invoke(Object value) {
        return GameToolBox2BuryPoint.Reporter.trackNamedFloat(this.name, (Float) value);
    }
}
