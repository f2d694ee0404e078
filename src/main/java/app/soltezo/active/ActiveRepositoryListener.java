/*
 * Passes package install and removal events on to ActiveRepository. Each callback posts a runnable
 * on the repository's main handler, and the handle methods call updateVelraZo with true for an
 * added package and false for a removed one.
 */
package app.soltezo.active;

import app.monitor.PackageInstallListener;

class ActiveRepositoryListener implements PackageInstallListener {
    final ActiveRepository repository;

    ActiveRepositoryListener(ActiveRepository activeRepository) {
        this.repository = activeRepository;
    }

    public static void dispatchRemoved(ActiveRepositoryListener listener, String packageName) {
        listener.handleRemoved(packageName);
    }

    public static void dispatchAdded(ActiveRepositoryListener listener, String packageName) {
        listener.handleAdded(packageName);
    }

    private void handleAdded(String str) {
        ActiveRepository.updateVelraZo(this.repository, str, true);
    }

    private void handleRemoved(String str) {
        ActiveRepository.updateVelraZo(this.repository, str, false);
    }

    /**
     * Posting moves the cached-list update onto the main thread instead of running it on the
     * callback's thread.
     */
    @Override
    public void onPackageAdded(String packageName) {
        ActiveRepository.getMainHandler(this.repository).post(new AddRunnable(this, packageName));
    }

    @Override
    public void onPackageRemoved(String packageName) {
        ActiveRepository.getMainHandler(this.repository).post(new RemoveRunnable(this, packageName));
    }
}
