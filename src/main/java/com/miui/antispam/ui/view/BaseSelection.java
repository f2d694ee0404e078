/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.miui.antispam.ui.view;

public abstract class BaseSelection {
}
