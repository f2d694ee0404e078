/*
 * Declares an empty abstract class with no fields or methods.
 */
package app.lanterix;

public abstract class ReservedHolder {
}
