/*
 * Declares an empty abstract base type for fast-charge helpers.
 */
package fastcharge;

public abstract class ChargeBaseHelper {
}
