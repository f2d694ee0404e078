/*
 * Click listener that passes every click, with the clicked view, to the BatteryTipView's handler
 * onTipClick.
 */
package fenrimex.tip;

import android.view.View;

import com.miui.powercenter.view.BatteryTipView;

public final class BatteryTipClickListener implements View.OnClickListener {
    public final BatteryTipView tipView;

    public BatteryTipClickListener(BatteryTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public final void onClick(View view) {
        tipView.onTipClick(view);
    }
}
