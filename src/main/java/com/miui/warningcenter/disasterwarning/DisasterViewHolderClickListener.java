/*
 * Click handler for one alert card that forwards the captured context and model, plus the clicked
 * view, to the view holder's onCardClick. Because the model is fixed at construction, a holder
 * rebound to another alert needs a new listener.
 */
package com.miui.warningcenter.disasterwarning;

import android.content.Context;
import android.view.View;

import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;

public final class DisasterViewHolderClickListener implements View.OnClickListener {
    public final WarningCenterDisasterAlertActivity.DisasterViewHolder holder;
    public final Context context;
    public final DisasterAlertModel model;

    public DisasterViewHolderClickListener(WarningCenterDisasterAlertActivity.DisasterViewHolder holder, Context context, DisasterAlertModel model) {
        this.holder = holder;
        this.context = context;
        this.model = model;
    }

    @Override
    public final void onClick(View view) {
        holder.onCardClick(context, model, view);
    }
}
