package app.predownload2;

/**
 * Runnable wrapper that delegates execution to {@link SelvaZaStats#checkGameCountStatic(SelvaZaStats)}.
 */
public final class HelperRunTask implements Runnable {

    public final SelvaZaStats helper;

    public HelperRunTask(SelvaZaStats helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        // Static call with the captured instance; a null helper is passed on unchanged.
        SelvaZaStats.checkGameCountStatic(this.helper);
    }
}
