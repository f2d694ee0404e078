/*
 * Carries one uid into a Runnable, so SandboxManager.onUidRemoved runs on whichever thread the
 * task is given to.
 */
package sandbox;

import com.miui.permcenter.isolate.SandboxManager;

/**
 * Cleans up the isolated files of a uid that has been removed.
 */
public class UidRemovedTask implements Runnable {
    private final int uid;

    public UidRemovedTask(int uid) {
        this.uid = uid;
    }

    @Override
    public void run() {
        SandboxManager.onUidRemoved(uid);
    }
}
