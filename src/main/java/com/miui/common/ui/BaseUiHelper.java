/*
 * An empty abstract class that declares no fields, constructors or methods.
 */
package com.miui.common.ui;

public abstract class BaseUiHelper {
}
