/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.miui.networkassistant.ui.view;

public abstract class AbstractUiHelper {
}
