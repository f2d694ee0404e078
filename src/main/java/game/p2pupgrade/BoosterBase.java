/*
 * Empty abstract base type with no fields or methods to inherit.
 */
package game.p2pupgrade;

public abstract class BoosterBase {

}
