/*
 * Holds a static no-op method that takes no arguments and returns nothing.
 */
package app.autotask;

public abstract class EmptyAction {
    public static void doNothing() {
    }
}
