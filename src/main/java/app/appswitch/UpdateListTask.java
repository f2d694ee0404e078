/*
 * A Runnable that passes the captured list to AppSwitchManager.updateList when run; the list is
 * held by reference, so edits made before it runs are seen.
 */
package app.appswitch;

import java.util.List;

public final class UpdateListTask implements Runnable {

    public final List items;
    public final AppSwitchManager owner;

    public UpdateListTask(AppSwitchManager owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        this.owner.updateList(this.items);
    }
}
