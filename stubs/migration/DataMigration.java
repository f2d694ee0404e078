/*
 * Stand-in for the larger program's data migration from older versions, which is not in this tree. Only SecurityCompact calls it,
 * from a start-up method that nothing in this tree calls, and nothing shows what it starts, so this
 * plain stand-in has nothing to do.
 */
package migration;


public final class DataMigration {
    private DataMigration() {
    }

    public static void run() {
    }
}
