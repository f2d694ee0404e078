/*
 * An abstract class with no members, so it holds nothing.
 */
package app.permission.ui;

public abstract class PermissionUiConstants {}
