/*
 * A Runnable that captures a window-info item and its position and hands both to
 * AppSwitchManager.switchApp when run. Both values are fixed at construction, so a posted task
 * acts on them as they were when it was made.
 */
package app.appswitch;

import com.miui.gamebooster.model.ExtendedWindowInfo;

public final class SwitchTask implements Runnable {

    public final ExtendedWindowInfo item;
    public final int position;
    public final AppSwitchManager owner;

    public SwitchTask(AppSwitchManager owner, ExtendedWindowInfo item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void run() {
        this.owner.switchApp(this.item, this.position);
    }
}
