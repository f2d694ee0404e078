/*
 * Package-private abstract base with no members, extended by Ints.
 */
package util.primitives;

abstract class IntsBase {
}
