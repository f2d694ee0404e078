/*
 * Holds a DialogService and, when run, passes it to the static DialogService.showDialog, so that
 * call can be handed on as a Runnable.
 */
package antivirus.service;

import com.miui.antivirus.service.DialogService;

public final class DialogShowTask implements Runnable {
    public final DialogService service;

    public DialogShowTask(DialogService service) {
        this.service = service;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DialogService.showDialog(this.service);
    }
}
