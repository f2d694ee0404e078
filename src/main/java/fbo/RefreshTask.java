/*
 * Posted by CleanViewModel.startScan; it calls triggerRefresh so the once-a-day storage report
 * runs on the scheduler's thread.
 */
package fbo;

public final class RefreshTask implements Runnable {

    public final CleanViewModel viewModel;

    public RefreshTask(CleanViewModel cleanViewModel) {
        this.viewModel = cleanViewModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CleanViewModel.triggerRefresh(this.viewModel);
    }
}
