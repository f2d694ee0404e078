/*
 * A Runnable that calls FboResultViewModel.onTimeout, so the timeout handling can be scheduled for
 * later.
 */
package fbo;

public final class RefreshCacheTask implements Runnable {
    public final FboResultViewModel owner;

    public RefreshCacheTask(FboResultViewModel fboResultViewModel) {
        this.owner = fboResultViewModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.onTimeout();
    }
}
