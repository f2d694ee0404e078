/*
 * Abstract class with no members, so it cannot be instantiated itself.
 */
package com.miui.earthquakewarning.ui;

public abstract class UiBase {
}
