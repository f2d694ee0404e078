/*
 * Holds a shared empty-string value for use by other code.
 */
package com.miui.common;

public abstract class CommonStrings {

    public static String EMPTY = "";
}
