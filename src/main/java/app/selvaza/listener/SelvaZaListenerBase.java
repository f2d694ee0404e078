/*
 * Empty abstract base type with no members or behavior of its own.
 */
package app.selvaza.listener;

public abstract class SelvaZaListenerBase {
}
