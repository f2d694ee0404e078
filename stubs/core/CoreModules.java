/*
 * Stand-in for the larger program's security modules set-up, which is not in this tree. Only SecurityCompact calls it,
 * from a start-up method that nothing in this tree calls, and nothing shows what it starts, so this
 * plain stand-in has nothing to do.
 */
package core;


public final class CoreModules {
    private CoreModules() {
    }

    public static void init() {
    }
}
