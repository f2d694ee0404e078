/*
 * Gives each rule the int code handed on to the firewall: 0 allows and 1 restricts.
 */
package com.miui.networkassistant.model;

/** A network firewall rule for one app, as the security service takes it. */
public enum FirewallRule {
    Allow(0),
    Restrict(1);

    private final int value;

    FirewallRule(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
