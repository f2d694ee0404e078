/*
 * Bind callback that MonitoredAppsCard.createViewHolder registers. It casts its arguments to the
 * toolbar panel binding and the bound card, then returns MonitoredAppsCard.bindHolder's result for
 * the owning card.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import app.binding.ToolbarPanelBinding;

public final class MonitoredAppsBinder implements Function2 {
    public final MonitoredAppsCard card;

    public MonitoredAppsBinder(MonitoredAppsCard monitoredAppsCard) {
        this.card = monitoredAppsCard;
    }

    @Override
    public final Object invoke(Object binding, Object boundCard) {
        return MonitoredAppsCard.bindHolder(this.card, (ToolbarPanelBinding) binding, (MonitoredAppsCard) boundCard);
    }
}
