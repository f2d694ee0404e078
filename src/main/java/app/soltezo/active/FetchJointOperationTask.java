/*
 * Runnable queued by fetchJointOperationAsync that, when run, passes its repository and package
 * name to the static runFetchJointOperation bridge.
 */
package app.soltezo.active;

public final class FetchJointOperationTask implements Runnable {
    public final AbsRepository repository;
    public final String pkgName;

    public FetchJointOperationTask(AbsRepository repository, String pkgName) {
        this.repository = repository;
        this.pkgName = pkgName;
    }

    @Override
    public final void run() {
        AbsRepository.runFetchJointOperation(repository, pkgName);
    }
}
