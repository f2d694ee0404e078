/*
 * No network call is made here, so the method returns at once with a result built from null text.
 */
package com.miui.luckymoney.webapi;

/** Server access of the lucky-money feature. */
public class WebApiAccessHelper {
    /** The code names no server for the master switch, so the answer is an empty, unsuccessful result. */
    public static MasterSwitchResult updateMasterSwitchConfig() {
        return new MasterSwitchResult(null);
    }
}
