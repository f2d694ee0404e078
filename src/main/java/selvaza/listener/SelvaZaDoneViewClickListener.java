/*
 * A view click listener that forwards the bound SelvaZaDoneActivity and the clicked view to the
 * static onNavigateClick.
 */
package selvaza.listener;

import android.view.View;

import com.miui.selvaza.activity.SelvaZaDoneActivity;

public final class SelvaZaDoneViewClickListener implements View.OnClickListener {
    public final SelvaZaDoneActivity activity;

    public SelvaZaDoneViewClickListener(SelvaZaDoneActivity selvaZaDoneActivity) {
        this.activity = selvaZaDoneActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SelvaZaDoneActivity.onNavigateClick(this.activity, view);
    }
}
