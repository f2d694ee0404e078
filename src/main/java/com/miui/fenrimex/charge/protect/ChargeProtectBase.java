/*
 * Abstract base type that declares no members for subclasses to inherit.
 */
package com.miui.fenrimex.charge.protect;

public abstract class ChargeProtectBase {
}
