package app.predownload2;

/**
 * Runnable wrapper that delegates execution to {@link PredownloadUtils#checkGameCount()}.
 */
public final class HelperRunTask implements Runnable {

    public final PredownloadUtils helper;

    public HelperRunTask(PredownloadUtils helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        this.helper.checkGameCount();
    }
}
