/*
 * Empty abstract base type that declares no members of its own.
 */
package app.sollalio;

public abstract class MotionBase {
}
