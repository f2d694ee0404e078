/*
 * Click listener that passes every click, with the clicked view, to the BatteryTipView's alternate
 * handler onTipAltClick.
 */
package fenrimex.tip;

import android.view.View;

import com.miui.powercenter.view.BatteryTipView;

public final class BatteryTipAltClickListener implements View.OnClickListener {
    public final BatteryTipView tipView;

    public BatteryTipAltClickListener(BatteryTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public final void onClick(View view) {
        tipView.onTipAltClick(view);
    }
}
