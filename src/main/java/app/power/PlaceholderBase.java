/*
 * Declares an empty abstract type with no fields or methods.
 */
package app.power;

public abstract class PlaceholderBase {
}
