/*
 * Abstract class with no members, so it cannot be instantiated directly.
 */
package app.permission.ui2;

public abstract class EmptyPermissionStub {
}
