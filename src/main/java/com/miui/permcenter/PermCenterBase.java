/*
 * Empty abstract class that declares no members, state or behavior.
 */
package com.miui.permcenter;

public abstract class PermCenterBase {
}
