/*
 * Declares an empty abstract base type with no members or behavior.
 */
package app.battery;

public abstract class PowerBase {
}
