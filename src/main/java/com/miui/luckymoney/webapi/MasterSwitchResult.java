/*
 * Adds nothing to RequestResult and passes the JSON text to its constructor unchanged.
 */
package com.miui.luckymoney.webapi;

/** The server's lucky-money master switch answer. */
public class MasterSwitchResult extends RequestResult {
    public MasterSwitchResult(String jsonStr) {
        super(jsonStr);
    }
}
