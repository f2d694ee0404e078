/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.miui.common.base.ui;

public abstract class AbstractBaseUi {
}
