/*
 * A ThreadPoolExecutor whose core and maximum sizes are both max(maxSize, 1). Only when coreSize
 * is 0 may idle threads exit after keepAliveSeconds, down to none.
 */
package com.miui.networkassistant.ui.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool that grows to maxSize threads while work is queued and lets idle threads go after
 * keepAliveSeconds.
 */
public class DynamicThreadPool extends ThreadPoolExecutor {
    public DynamicThreadPool(BlockingQueue<Runnable> queue, int coreSize, int maxSize, int keepAliveSeconds) {
        // For example, maxSize 0 still gives one thread. A null queue or a negative
        // keepAliveSeconds makes this constructor throw.
        super(Math.max(maxSize, 1), Math.max(maxSize, 1), keepAliveSeconds, TimeUnit.SECONDS, queue);
        // An unbounded queue never makes the pool grow past its core size, so the core size is
        // the maximum and idle core threads time out down to coreSize (none when it is 0).
        allowCoreThreadTimeOut(coreSize == 0);
    }
}
