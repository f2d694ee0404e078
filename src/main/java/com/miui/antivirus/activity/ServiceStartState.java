/*
 * Monitored-apps state with a call step. call starts the guard service's foreground notification
 * only when the stored flag is false, the value loadState passes, and it returns Unit either way.
 */
package com.miui.antivirus.activity;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import java.util.List;

public final class ServiceStartState extends GuardServiceStarter.AppListState implements ScanTypeMarker.ScanTypeCallback {
    final boolean enabled2;
    final GuardServiceStarter starter;

    ServiceStartState(boolean z, GuardServiceStarter guardServiceStarter, List list) {
        super(z, list);
        this.enabled2 = z;
        this.starter = guardServiceStarter;
    }

    @Override
    public Object call(Continuation continuation) {
        if (!this.enabled2) {
            this.starter.startForegroundService();
        }
        return Unit.INSTANCE;
    }
}
