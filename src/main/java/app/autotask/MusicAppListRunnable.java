/*
 * Runnable that calls TaskManagerService.fetchMusicApps with the stored callback, so the asset
 * read and the callback happen on the thread that runs it.
 */
package app.autotask;

public final class MusicAppListRunnable implements Runnable {
    public final TaskManagerService.MusicAppListCallback callback;

    public MusicAppListRunnable(TaskManagerService.MusicAppListCallback musicAppListCallback) {
        this.callback = musicAppListCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TaskManagerService.fetchMusicApps(this.callback);
    }
}
