/*
 * Declares an empty abstract base type with no fields or methods.
 */
package game.p2pupgrade;

public abstract class SollalioBase {}
