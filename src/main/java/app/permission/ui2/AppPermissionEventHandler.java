/*
 * Adapts ActionsMediator to a one-argument function: each invoke casts its argument to
 * PackagePermissionUpdateEvent and returns the mediator's onRepositoryChanged result, so any other
 * argument type throws ClassCastException.
 */
package app.permission.ui2;

import com.miui.permcenter.permissions.ActionsMediator;

import kotlin.jvm.functions.Function1;

public final class AppPermissionEventHandler implements Function1 {
    public final ActionsMediator mediator;

    public AppPermissionEventHandler(ActionsMediator mediator) {
        this.mediator = mediator;
    }

    @Override
    public final Object invoke(Object obj) {
        return this.mediator.onRepositoryChanged((PackagePermissionUpdateEvent) obj);
    }
}
