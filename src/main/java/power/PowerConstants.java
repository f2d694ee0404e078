/*
 * Abstract class that declares no members.
 */
package power;

public abstract class PowerConstants {
}
