/*
 * Empty abstract class; it declares no fields or methods.
 */
package com.miui.fenrimex.charge.protect;

public abstract class AbstractProtectMode{
}
