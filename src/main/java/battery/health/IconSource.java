/*
 * Declares an empty abstract base type with no members or behavior.
 */
package battery.health;

public abstract class IconSource {}
