/*
 * Two process-wide flags, read and written through static accessors, and volatile makes a write
 * visible to other threads at once. Reading and clearing are separate calls, so a check followed
 * by a clear is not one atomic step. Both start false.
 */
package app.restore;

/**
 * Restore requests left pending until the dock panel next opens: undoing a forced rotation (global
 * dock mode) and clearing the orientation flag (video mode). DockWindowManager clears each one
 * after it is carried out.
 */
public class PendingRestoreFlags {
    private static volatile boolean restorePending;
    private static volatile boolean restoreOtherPending;

    public static boolean isRestorePending() {
        return restorePending;
    }

    public static void setRestorePending(boolean pending) {
        restorePending = pending;
    }

    public static boolean isRestoreOtherPending() {
        return restoreOtherPending;
    }

    public static void setRestoreOtherPending(boolean pending) {
        restoreOtherPending = pending;
    }
}
