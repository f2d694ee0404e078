/*
 * A Runnable that calls AppSwitchManager.refreshItem with the position fixed at construction, so
 * the refresh can be posted to run later.
 */
package app.appswitch;

public final class RefreshTask implements Runnable {

    public final int position;
    public final AppSwitchManager owner;

    public RefreshTask(AppSwitchManager owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        this.owner.refreshItem(this.position);
    }
}
