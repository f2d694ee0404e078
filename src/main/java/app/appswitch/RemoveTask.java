/*
 * A Runnable that calls AppSwitchManager.removeApp with the position fixed at construction; the
 * position is not checked again when it runs.
 */
package app.appswitch;

public final class RemoveTask implements Runnable {

    public final int position;
    public final AppSwitchManager owner;

    public RemoveTask(AppSwitchManager owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        this.owner.removeApp(this.position);
    }
}
