/*
 * Declares an empty abstract class that has no members.
 */
package battery.health;

public abstract class ChargeTimeBase {
}
