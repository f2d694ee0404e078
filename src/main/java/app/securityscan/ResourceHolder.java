/*
 * Abstract class with no members, so it is never instantiated directly.
 */
package app.securityscan;

public abstract class ResourceHolder {
}
