/*
 * Combines Repository and Labeled without declaring any further methods.
 */
package app.model;

public interface CompositeItem extends Repository, Labeled {
}
