/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.miui.firstaidkit.util;

public abstract class NetWorkUtilBase {
}
