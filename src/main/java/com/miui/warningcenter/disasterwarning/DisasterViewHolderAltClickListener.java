/*
 * Click handler for one alert card. It holds the view holder, a context and the model captured
 * when it was created, and on click forwards all three, plus the clicked view, to the holder's
 * onGuideClick.
 */
package com.miui.warningcenter.disasterwarning;

import android.content.Context;
import android.view.View;

import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;

public final class DisasterViewHolderAltClickListener implements View.OnClickListener {
    public final WarningCenterDisasterAlertActivity.DisasterViewHolder holder;
    public final Context context;
    public final DisasterAlertModel model;

    public DisasterViewHolderAltClickListener(WarningCenterDisasterAlertActivity.DisasterViewHolder holder, Context context, DisasterAlertModel model) {
        this.holder = holder;
        this.context = context;
        this.model = model;
    }

    @Override
    public final void onClick(View view) {
        holder.onGuideClick(context, model, view);
    }
}
