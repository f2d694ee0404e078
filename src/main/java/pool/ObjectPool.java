/*
 * Specializes SimplePool for StringBuilders, constructed with 4, and hands out one shared instance
 * typed as Pool; both overrides lock that instance.
 */
package pool;

/**
 * The shared pool of StringBuilders: acquire always hands out an empty builder, a new one when the
 * pool is empty, and release empties the builder before keeping it.
 */
public final class ObjectPool extends SimplePool {
    private static final ObjectPool INSTANCE = new ObjectPool();

    private ObjectPool() {
        super(4);
    }

    public static Pool getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized Object acquire() {
        Object builder = super.acquire();
        return builder != null ? builder : new StringBuilder();
    }

    /**
     * Only StringBuilders may be released: anything else throws ClassCastException at the cast
     * before it reaches the pool.
     */
    @Override
    public synchronized boolean release(Object instance) {
        ((StringBuilder) instance).setLength(0);
        return super.release(instance);
    }
}
