/*
 * Base for tasks that run under a thread name formatted once at construction, with subclasses
 * supplying the work in execute.
 */
package hooks;

/**
 * Runnable which sets its thread's name.
 */
public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String format, Object... args) {
        this.name = okhttp3.internal.Util.format(format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(this.name);
        try {
            this.execute();
        } finally {
            // Restored in finally so the thread gets its earlier name back even when execute
            // throws.
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();
}
