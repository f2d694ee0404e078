/*
 * Immutable request parameter. Neither part is checked, so either may be null.
 */
package com.miui.common.net;

/** One request parameter: a name and its value. */
public class NameValuePair {
    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
