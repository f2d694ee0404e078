/*
 * Abstract base class with no fields or methods of its own.
 */
package app.ui.misc;

public abstract class AbstractPlaceholder {
}
