/*
 * Stand-in for the larger program's privacy watcher, which is not in this tree. Only SecurityCompact calls it,
 * from a start-up method that nothing in this tree calls, and nothing shows what it starts, so this
 * plain stand-in has nothing to do.
 */
package watcher;


public final class PrivacyWatcher {
    private PrivacyWatcher() {
    }

    public static void refresh() {
    }
}
