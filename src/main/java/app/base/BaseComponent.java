/*
 * Empty abstract base class with no members or behavior of its own.
 */
package app.base;

public abstract class BaseComponent {
}
