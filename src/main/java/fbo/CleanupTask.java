/*
 * A Runnable that calls FboResultViewModel.loadFilteredList, so that the load can be posted to an
 * executor.
 */
package fbo;

public final class CleanupTask implements Runnable {
    public final FboResultViewModel owner;

    public CleanupTask(FboResultViewModel fboResultViewModel) {
        this.owner = fboResultViewModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.loadFilteredList();
    }
}
