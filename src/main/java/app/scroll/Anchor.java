/*
 * Empty package-private abstract type with no members of its own.
 */
package app.scroll;

abstract class Anchor {
}
