/*
 * Abstract class with no members, adding no state or behavior.
 */
package home.cards;

public abstract class EmptyBase {
}
