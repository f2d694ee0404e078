/*
 * Carries a package list onto TaskScheduler's heavy queue and passes it unchanged to
 * FboReceiver.handleResults.
 */
package app.cleaner;

import java.util.ArrayList;

public final class FboResultRunnable implements Runnable {
    public final ArrayList resultPkgs;

    public FboResultRunnable(ArrayList arrayList) {
        this.resultPkgs = arrayList;
    }

    @Override
    public final void run() {
        FboReceiver.handleResults(this.resultPkgs);
    }
}
