/*
 * Declares an empty abstract base type with no members or behavior of its own.
 */
package com.miui.soltezo.customview;

public abstract class CustomViewBase {
}
