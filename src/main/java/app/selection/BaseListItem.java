/*
 * An empty abstract base type with no fields or methods.
 */
package app.selection;

public abstract class BaseListItem{ }
