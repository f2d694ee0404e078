/*
 * An empty abstract class with no members.
 */
package selvaza.listener;

public abstract class SelvaZaBase {}
