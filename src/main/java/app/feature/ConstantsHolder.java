/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package app.feature;

public abstract class ConstantsHolder {
}
