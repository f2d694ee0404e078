/*
 * Wraps one RuntimeLogger as a Runnable, so that each run passes that stored logger to
 * RuntimeLogger.triggerUpload.
 */
package app.logging;

import com.xiaomi.gamecenter.sdk.onlinelog.RuntimeLogger;

/**
 * 在 {@link #run()} 中把持有的 {@link RuntimeLogger} 交给其静态处理方法。
 */
public final class LoggerFlushTask implements Runnable {
    public final RuntimeLogger logger;

    public LoggerFlushTask(final RuntimeLogger logger) {
        this.logger = logger;
    }

    @Override
    public final void run() {
        RuntimeLogger.triggerUpload(this.logger);
    }
}
