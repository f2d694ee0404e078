/*
 * Empty abstract class with no members; it can be used only as a supertype.
 */
package charge.settings;

public abstract class ChargeHelper {

}
