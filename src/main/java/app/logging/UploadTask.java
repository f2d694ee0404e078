package app.logging;

import com.xiaomi.gamecenter.sdk.onlinelog.RuntimeLogWriter;

/**
 * 在 {@link #run()} 中把保存的参数交给 {@link RuntimeLogWriter} 的静态处理方法。
 */
public final class UploadTask implements Runnable {
    public final RuntimeLogWriter uploader;

    public final String tag;

    public final String message;

    public final String category;

    public final boolean flag;

    /**
     * Stores all five arguments unchanged; run passes them to RuntimeLogWriter.uploadLog in this same order.
     */
    public UploadTask(final RuntimeLogWriter uploader, final String tag, final String message,
               final String category, final boolean flag) {
        this.uploader = uploader;
        this.tag      = tag;
        this.message  = message;
        this.category = category;
        this.flag     = flag;
    }

    @Override
    public final void run() {
        // Each call to run repeats the identical call.
        RuntimeLogWriter.uploadLog(this.uploader, this.tag, this.message, this.category, this.flag);
    }
}
