/*
 * Hands out one shared Looper per thread name, starting a HandlerThread on the first acquire and
 * counting later acquirers. Each acquire should be paired with a release of the same name, and the
 * last release removes the entry and quits the thread. Both methods lock on the class, so the map
 * and the counts change together.
 */
package app.looper;

import android.os.HandlerThread;
import android.os.Looper;
import android.util.ArrayMap;

import java.util.Map;

/**
 * 按名称共享 HandlerThread 的 Looper，并用引用计数决定何时退出线程。
 */
public abstract class LooperPool {

    private static class ThreadHolder {
        /**
         * Starts at one because the acquire that creates the holder counts.
         */
        int refCount = 1;

        final HandlerThread thread;

        ThreadHolder(final String name) {
            (thread = new HandlerThread(name)).start();
        }
    }

    private static final Map<String, ThreadHolder> threads;

    public static Looper acquire(final String name) {
        synchronized (LooperPool.class) {
            ThreadHolder holder = threads.get(name);
            if (holder == null) {
                threads.put(name, holder = new ThreadHolder(name));
            } else {
                ++holder.refCount;
            }
            return holder.thread.getLooper();
        }
    }

    public static void release(final String name) {
        synchronized (LooperPool.class) {
            final ThreadHolder holder = threads.get(name);
            if (holder != null && --holder.refCount == 0) {
                threads.remove(name);
                holder.thread.quitSafely();
            }
        }
    }

    static {
        threads = new ArrayMap();
    }
}
