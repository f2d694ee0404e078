/*
 * Runnable that holds a SecurityClipboardService and calls its shutdown method when run, so the
 * shutdown can be posted as a task.
 */
package view.surface;

import com.miui.permcenter.clipboard.SecurityClipboardService;

public final class ClipboardClearTask implements Runnable {
    public final SecurityClipboardService service;

    public ClipboardClearTask(SecurityClipboardService securityClipboardService) {
        this.service = securityClipboardService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.service.shutdown();
    }
}
