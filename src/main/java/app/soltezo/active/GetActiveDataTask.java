/*
 * Runnable queued by pullActiveDataAsync that, when run, hands its repository and package name to
 * the static runGetActiveData bridge.
 */
package app.soltezo.active;

public final class GetActiveDataTask implements Runnable {
    public final AbsRepository repository;
    public final String pkgName;

    public GetActiveDataTask(AbsRepository repository, String pkgName) {
        this.repository = repository;
        this.pkgName = pkgName;
    }

    @Override
    public final void run() {
        AbsRepository.runGetActiveData(repository, pkgName);
    }
}
