/*
 * Holds one lazily created scheduler with five executors sized from the CPU count: heavy, light,
 * single, scheduled and foreground. Threads of four pools set their own priority once on start,
 * through a wrapper built in each thread factory. The scheduled pool keeps default threads. The
 * generic entry points route to the light pool or, when given a delay, to the scheduled pool.
 */
package melveNo;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler {

    // --- [1. 线程数配置] ---
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    // 1. 核心数：CPU总数-1 和 4 之间的最小值，至少为2。
    // 例：4核 -> 3; 8核 -> 4; 12核 -> 4
    private static final int coreThreadCount = Math.max(2, Math.min(cpuCount - 1, 4));
    // 2. 重型任务：CPU总数的两倍
    private static final int heavyThreadCount = cpuCount * 2;
    // 3. 轻量任务：等同于CPU总数
    private static final int lightThreadCount = cpuCount;
    // 4. 前台任务：等同于核心数
    private static final int foregroundThreadCount = coreThreadCount;

    // --- [2. 线程池实例] ---
    private ExecutorService heavyPool = Executors.newFixedThreadPool(heavyThreadCount, new ThreadFactory() {
        // Numbers thread names from 1 in creation order, separately for each pool.
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            // Process.setThreadPriority with no thread id changes the calling thread, so the
            // wrapper calls it on the new thread itself, once, before the pool's worker loop r
            // starts taking tasks.
            Runnable r2 = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND); // +10, 背景
                    r.run();
                }
            };
            return new Thread(r2, "SCHeavyTask #" + counter.getAndIncrement());
        }
    });

    private ExecutorService lightPool = Executors.newFixedThreadPool(lightThreadCount, new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            Runnable r2 = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND); // +10, 背景
                    r.run();
                }
            };
            return new Thread(r2, "SCLIGHTTask #" + counter.getAndIncrement());
        }
    });

    /**
     * A single thread, so tasks sent through runSingle run strictly in submission order.
     */
    private ExecutorService singlePool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Runnable r2 = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND); // +10, 背景
                    r.run();
                }
            };
            return new Thread(r2, "SCLIGHTTask # SingleTaskPool");
        }
    });

    /**
     * Default thread factory: these threads keep normal priority and default names, one per CPU.
     */
    private ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(lightThreadCount);

    /**
     * Same wrapping but raised to foreground priority; sized by the core count, for example 4 on 8
     * CPUs.
     */
    private ExecutorService foregroundPool = Executors.newFixedThreadPool(foregroundThreadCount, new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            Runnable r2 = new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND); // -2, 前景
                    r.run();
                }
            };
            return new Thread(r2, "SCLFORGEROUDTask #" + counter.getAndIncrement());
        }
    });

    /**
     * volatile, so a thread that reads it as non-null also sees a fully built scheduler.
     */
    private static volatile TaskScheduler instance;

    /**
     * Builds the scheduler on the first call and returns that same one afterwards; fixed pools
     * start threads only as tasks arrive.
     */
    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get a scheduler.
     */
    private TaskScheduler() {}

    public void runForeground(Runnable task) {
        foregroundPool.execute(task);
    }

    public void runHeavy(Runnable task) {
        heavyPool.execute(task);
    }

    public void runLight(Runnable task) {
        lightPool.execute(task);
    }

    /**
     * The delay is in milliseconds, and the task runs on a scheduledPool thread, not in the light
     * pool.
     */
    public void runDelayed(Runnable task, long delayMillis) {
        scheduledPool.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void runSingle(Runnable task) {
        singlePool.execute(task);
    }

    /** The general entry points: light background work, delayed work on the scheduled pool. */
    public void execute(Runnable task) {
        runLight(task);
    }

    public void post(Runnable task) {
        runLight(task);
    }

    public void submit(Runnable task) {
        runLight(task);
    }

    public void schedule(Runnable task) {
        runLight(task);
    }

    /**
     * Both delayed aliases go through runDelayed; a zero or negative delay runs as soon as a
     * scheduled thread is free.
     */
    public void postDelayed(Runnable task, long delayMillis) {
        runDelayed(task, delayMillis);
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        runDelayed(task, delayMillis);
    }
}
